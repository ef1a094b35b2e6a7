/*
 * Keeps an ArrayList's items and tells the registered DataSetObservers after each change: each
 * mutating method shown calls the list's own version and then notifyObservers. On the main thread
 * the observers are told at once; from any other thread the telling is posted to the main looper,
 * so by the time it runs the items may have changed again. Observers are told even when a call
 * changed nothing, e.g. remove of an absent item or addAll of an empty collection.
 */
package com.obravia.android.core.data.observable;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * An ArrayList whose changes are told to its observers on the main thread, also when the list is
 * changed on another thread. The items change at once; only the telling waits for the main thread.
 */
public class ArrayListObservable<T> extends ArrayList<T> implements ObservableCollection<T> {

    /**
     * Holds the registered observers; registering the same observer twice, or unregistering one
     * that is not registered, throws from DataSetObservable.
     */
    private final transient DataSetObservable mObservable = new DataSetObservable();

    public ArrayListObservable() {
    }

    public ArrayListObservable(Collection<? extends T> items) {
        super(items);
    }

    /**
     * @param items the items; null for none
     */
    public ArrayListObservable(T[] items) {
        // Arrays.asList only wraps the array; the ArrayList constructor copies it, so later writes
        // to the array do not reach the list.
        super(items == null ? Collections.<T>emptyList() : Arrays.asList(items));
    }

    /**
     * Replaces all items, telling the observers once.
     */
    public void setAll(Collection<? extends T> items) {
        // Calls the superclass's clear and addAll rather than this class's, which would each
        // notify, so observers hear one change instead of two.
        super.clear();
        super.addAll(items);
        notifyObservers();
    }

    @Override
    public boolean add(T item) {
        boolean added = super.add(item);
        notifyObservers();
        return added;
    }

    @Override
    public void add(int index, T item) {
        super.add(index, item);
        notifyObservers();
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        boolean added = super.addAll(items);
        notifyObservers();
        return added;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> items) {
        boolean added = super.addAll(index, items);
        notifyObservers();
        return added;
    }

    @Override
    public T set(int index, T item) {
        T previous = super.set(index, item);
        notifyObservers();
        return previous;
    }

    @Override
    public T remove(int index) {
        T removed = super.remove(index);
        notifyObservers();
        return removed;
    }

    @Override
    public boolean remove(Object item) {
        boolean removed = super.remove(item);
        notifyObservers();
        return removed;
    }

    @Override
    public boolean removeAll(Collection<?> items) {
        boolean removed = super.removeAll(items);
        notifyObservers();
        return removed;
    }

    @Override
    public boolean retainAll(Collection<?> items) {
        boolean removed = super.retainAll(items);
        notifyObservers();
        return removed;
    }

    @Override
    public void clear() {
        super.clear();
        notifyObservers();
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    private void notifyObservers() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mObservable.notifyChanged();
        } else {
            // A new Handler is made for each change off the main thread; each posted call tells
            // the observers once, so three changes from a worker give three notifications, run
            // later in the order they were posted.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mObservable.notifyChanged();
                }
            });
        }
    }
}
