/*
 * Calls go to the services in the order they were added. An exception from one is not caught, so
 * the services after it miss that call.
 */
package com.obravia.android.services.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every screen and event on to each of its services.
 */
public class ListAnalyticsService implements AnalyticsService {

    /**
     * Copy-on-write: each loop walks a snapshot, so a service added while a call is being
     * forwarded neither breaks the loop nor receives that call.
     */
    private final List<AnalyticsService> services = new CopyOnWriteArrayList<>();

    /**
     * The same service added twice receives every call twice; with none added, calls do nothing.
     */
    public void add(AnalyticsService service) {
        services.add(service);
    }

    @Override
    public void init(Context context) {
        for (AnalyticsService service : services) {
            service.init(context);
        }
    }

    @Override
    public void trackScreen(String screenName) {
        for (AnalyticsService service : services) {
            service.trackScreen(screenName);
        }
    }

    @Override
    public void trackEvent(String category, String action) {
        for (AnalyticsService service : services) {
            service.trackEvent(category, action);
        }
    }

    @Override
    public void trackEvent(String category, String action, String label) {
        for (AnalyticsService service : services) {
            service.trackEvent(category, action, label);
        }
    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {
        for (AnalyticsService service : services) {
            service.trackEvent(category, action, label, value);
        }
    }
}
