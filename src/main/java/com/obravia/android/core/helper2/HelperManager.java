package com.obravia.android.core.helper2;

import android.content.Context;

/**
 * Holds the application context that the helpers of this package work with. Call {@link #init(Context)}
 * once, when the application starts, before any helper is used.
 */
public final class HelperManager {

    private static volatile Context context;

    private HelperManager() {
    }

    public static void init(Context context) {
        HelperManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context getContext() {
        return context;
    }
}
