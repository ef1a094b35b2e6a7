/*
 * Each track method turns its arguments into one line and hands it to log, so analytics calls show
 * up in the log instead of being sent.
 */
package com.obravia.android.services.analytics;

import android.content.Context;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

/**
 * Sends nothing: logs each screen and event through the LoggingService.
 */
public class DummyAnalyticsService implements AnalyticsService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void trackScreen(String screenName) {
        log("screen " + screenName);
    }

    @Override
    public void trackEvent(String category, String action) {
        log("event " + category + "/" + action);
    }

    @Override
    public void trackEvent(String category, String action, String label) {
        log("event " + category + "/" + action + " label=" + label);
    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {
        // For example, trackEvent("ui", "tap", "ok", 3) logs "event ui/tap label=ok value=3".
        log("event " + category + "/" + action + " label=" + label + " value=" + value);
    }

    /**
     * Protected so subclasses can send the lines elsewhere; with DefaultLoggingService the tag is
     * this object's runtime class name.
     */
    protected void log(String message) {
        ServiceProvider.get(LoggingService.class).log(this, message);
    }
}
