package com.obravia.android.core.util;

import android.os.AsyncTask;

/**
 * An AsyncTask that can run alongside other tasks instead of waiting for them in the serial queue.
 */
public abstract class ObraviaAsyncTask<P, G, R> extends AsyncTask<P, G, R> {

    /**
     * Runs the task on {@link AsyncTask#THREAD_POOL_EXECUTOR}. Call on the main thread.
     */
    @SafeVarargs
    public final AsyncTask<P, G, R> executeByForce(P... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
