/*
 * Checks ServiceProvider, a static registry of services looked up by type. Before anything is
 * registered, logging writes to the Android log and analytics logs its hits through the logging
 * service. A registered instance replaces the default, and the default analytics then reaches that
 * instance. Types without a default give null.
 */
package com.obravia.android.services;

import com.obravia.android.services.analytics.AnalyticsService;
import com.obravia.android.services.analytics.DummyAnalyticsService;
import com.obravia.android.services.analytics.ListAnalyticsService;
import com.obravia.android.services.logging.ListLoggingService;
import com.obravia.android.services.logging.LoggingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ServiceProviderTest {

    /**
     * The registry is static and outlives each test; registering null returns both types to their
     * defaults.
     */
    @Before
    public void clearRegistrations() {
        ServiceProvider.register(LoggingService.class, null);
        ServiceProvider.register(AnalyticsService.class, null);
    }

    @Test
    public void loggingAndAnalyticsAnswerBeforeAnythingIsRegistered() {
        ServiceProvider.get(LoggingService.class).log("Sync", "page 1 received");
        // The default logging writes to the Android log under the given tag.
        assertEquals("page 1 received", ShadowLog.getLogsForTag("Sync").get(0).msg);

        // the default analytics logs its hits through the logging service
        ServiceProvider.get(AnalyticsService.class).trackScreen("Dashboard");
        // The default analytics logs under DummyAnalyticsService's class name, with screen and the
        // screen name.
        assertEquals("screen Dashboard", ShadowLog.getLogsForTag(DummyAnalyticsService.class.getName()).get(0).msg);

        // other types have no default
        assertNull(ServiceProvider.get(Runnable.class));
    }

    @Test
    public void aRegisteredServiceReplacesTheDefault() {
        final List<String> messages = new ArrayList<>();
        ListLoggingService logging = new ListLoggingService();
        // One logger added, so each message lands in the messages list.
        logging.add(new LoggingService() {
            @Override public void log(Object source, String message) { messages.add(message); }
            @Override public void log(Object source, Throwable throwable) { messages.add(String.valueOf(throwable)); }
            @Override public void log(int priority, String message) { messages.add(message); }
            @Override public void log(Object message) { messages.add(String.valueOf(message)); }
        });
        ServiceProvider.register(LoggingService.class, logging);
        assertSame(logging, ServiceProvider.get(LoggingService.class));

        // Analytics has no registration yet; its default logs through the logging service now
        // registered, giving event cart/add.
        ServiceProvider.get(AnalyticsService.class).trackEvent("cart", "add");
        assertEquals("event cart/add", messages.get(0));

        ListAnalyticsService analytics = new ListAnalyticsService();
        // Registering analytics replaces its default, just as logging's was replaced.
        ServiceProvider.register(AnalyticsService.class, analytics);
        assertSame(analytics, ServiceProvider.get(AnalyticsService.class));
    }
}
