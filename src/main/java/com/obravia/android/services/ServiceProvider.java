/*
 * Callers look a service up by its interface class. register stores it, or removes it when given
 * null. get falls back to createDefault, which installs a default only for the logging and
 * analytics types and returns null for any other type.
 */
package com.obravia.android.services;

import com.obravia.android.services.analytics.AnalyticsService;
import com.obravia.android.services.analytics.DummyAnalyticsService;
import com.obravia.android.services.logging.DefaultLoggingService;
import com.obravia.android.services.logging.LoggingService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of services, looked up by their type. Logging and analytics always answer:
 * until something is registered for them, a default that logs to Logcat stands in.
 */
public final class ServiceProvider {

    /**
     * A concurrent map, so register and get may run on any thread; it cannot hold null values,
     * which is why a null instance means removal.
     */
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceProvider() {
    }

    public static <T> void register(Class<T> type, T instance) {
        if (instance == null) {
            services.remove(type);
        } else {
            services.put(type, instance);
        }
    }

    public static <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            service = createDefault(type);
        }
        // For an unregistered type with no default this returns null, since casting null succeeds.
        return type.cast(service);
    }

    private static Object createDefault(Class<?> type) {
        if (type == LoggingService.class) {
            return putIfAbsent(type, new DefaultLoggingService(false));
        }
        if (type == AnalyticsService.class) {
            return putIfAbsent(type, new DummyAnalyticsService());
        }
        return null;
    }

    private static Object putIfAbsent(Class<?> type, Object service) {
        // Keeps whichever instance was stored first, so two threads creating a default at once
        // both get the same one.
        Object present = services.putIfAbsent(type, service);
        return present != null ? present : service;
    }
}
