package be.garmevik.cru.app;

import be.garmevik.cru.service.ICruService;

import com.obravia.android.sparky.Sparky;

/**
 * Runs the app's sync calls (ApplicationController.setUpSparky) again, through the given service and Sparky.
 */
public final class SyncCalls {

    public static void run(ApplicationController app, ICruService service, Sparky sparky) {
        app.mCruService = service;
        app.mSparky = sparky;
        app.setUpSparky();
    }
}
