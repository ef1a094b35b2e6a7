package com.obravia.android.testing;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.plugins.RxJavaSchedulersHook;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * RxJava's own schedulers cannot start under Robolectric: they look up android.os.Build$VERSION in
 * the system class loader, where android-all's Build fails to initialise. app/pom.xml names this
 * hook (rxjava.plugin.RxJavaSchedulersHook.implementation), so io, computation and new-thread work
 * runs on plain threads instead, one thread per worker.
 */
public class TestSchedulersHook extends RxJavaSchedulersHook {

    private static final Scheduler THREADS = new Scheduler() {
        @Override
        public Worker createWorker() {
            final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
            final CompositeSubscription tasks = new CompositeSubscription(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    thread.shutdown();
                }
            }));
            return new Worker() {
                @Override
                public Subscription schedule(Action0 action) {
                    return schedule(action, 0, TimeUnit.MILLISECONDS);
                }

                @Override
                public Subscription schedule(final Action0 action, long delay, TimeUnit unit) {
                    if (tasks.isUnsubscribed()) {
                        return Subscriptions.unsubscribed();
                    }
                    Subscription task = Subscriptions.from(thread.schedule(new Runnable() {
                        @Override
                        public void run() {
                            action.call();
                        }
                    }, delay, unit));
                    tasks.add(task);
                    return task;
                }

                @Override
                public void unsubscribe() {
                    tasks.unsubscribe();
                }

                @Override
                public boolean isUnsubscribed() {
                    return tasks.isUnsubscribed();
                }
            };
        }
    };

    @Override
    public Scheduler getComputationScheduler() {
        return THREADS;
    }

    @Override
    public Scheduler getIOScheduler() {
        return THREADS;
    }

    @Override
    public Scheduler getNewThreadScheduler() {
        return THREADS;
    }
}
