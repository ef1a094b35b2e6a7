/*
 * Each log method checks the silent flag first, then writes at a fixed priority. Messages go out
 * at debug and throwables at error with their stack trace, both tagged through tagOf. Priority
 * messages always use the shared TAG.
 */
package com.obravia.android.services.logging;

import android.util.Log;

/**
 * Writes to Logcat.
 */
public class DefaultLoggingService implements LoggingService {

    static final String TAG = "Obravia";

    private final boolean silent;

    /**
     * @param silent true to drop every message
     */
    public DefaultLoggingService(boolean silent) {
        this.silent = silent;
    }

    @Override
    public void log(Object source, String message) {
        if (!silent) {
            // String.valueOf turns a null message into "null" instead of failing.
            Log.d(tagOf(source), String.valueOf(message));
        }
    }

    @Override
    public void log(Object source, Throwable throwable) {
        if (!silent) {
            // The throwable's toString is the message line, and passing the throwable adds its
            // stack trace.
            Log.e(tagOf(source), String.valueOf(throwable), throwable);
        }
    }

    @Override
    public void log(int priority, String message) {
        if (!silent) {
            Log.println(priority, TAG, String.valueOf(message));
        }
    }

    @Override
    public void log(Object message) {
        if (message instanceof Throwable) {
            // TAG is a String, so tagOf uses it unchanged as the tag.
            log(TAG, (Throwable) message);
        } else {
            log(TAG, String.valueOf(message));
        }
    }

    static String tagOf(Object source) {
        if (source == null) {
            return TAG;
        }
        if (source instanceof String) {
            return (String) source;
        }
        return source.getClass().getName();
    }
}
