// Stand-in for the framework's Google Analytics v4 service, which wraps the Google Analytics v4 tracker
// (Google Play services), an outside service not served here. It sends nothing: it logs each screen and
// event it is given, with the custom dimensions set on it, through the LoggingService.
package com.obravia.android.services.analytics.google.v4;

import android.content.Context;

import com.obravia.android.services.analytics.DummyAnalyticsService;

import java.util.Map;
import java.util.TreeMap;

public class AnalyticsV4Service extends DummyAnalyticsService {

    private final String trackingId;
    private final Map<Integer, String> dimensions = new TreeMap<>();

    public AnalyticsV4Service(Context context, String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Sets a custom dimension sent with every hit that follows.
     *
     * @param index the index as the caller counts it (callers count from 0)
     */
    public synchronized void setDimension(int index, String value) {
        dimensions.put(index, value);
    }

    @Override
    public void init(Context context) {
        log("init");
    }

    @Override
    protected void log(String hit) {
        String dims;
        synchronized (this) {
            dims = dimensions.toString();
        }
        super.log(trackingId + " " + hit + " dimensions=" + dims);
    }
}
