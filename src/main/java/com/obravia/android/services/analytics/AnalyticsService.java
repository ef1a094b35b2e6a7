/*
 * The implementations here either log each call or forward it to several services.
 */
package com.obravia.android.services.analytics;

import android.content.Context;

/**
 * Tracks screens and events.
 */
public interface AnalyticsService {

    void init(Context context);

    void trackScreen(String screenName);

    void trackEvent(String category, String action);

    void trackEvent(String category, String action, String label);

    void trackEvent(String category, String action, String label, long value);
}
