/*
 * Each log call is forwarded, with its arguments as given, to every added service in the order
 * they were added, so each service works out the tag itself.
 */
package com.obravia.android.services.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every message on to each of its services.
 */
public class ListLoggingService implements LoggingService {

    /**
     * Copy-on-write, so a service may be added from another thread while a message is forwarded;
     * that message goes only to the services present when forwarding started.
     */
    private final List<LoggingService> services = new CopyOnWriteArrayList<>();

    public void add(LoggingService service) {
        services.add(service);
    }

    @Override
    public void log(Object source, String message) {
        for (LoggingService service : services) {
            service.log(source, message);
        }
    }

    @Override
    public void log(Object source, Throwable throwable) {
        for (LoggingService service : services) {
            service.log(source, throwable);
        }
    }

    @Override
    public void log(int priority, String message) {
        for (LoggingService service : services) {
            service.log(priority, message);
        }
    }

    @Override
    public void log(Object message) {
        for (LoggingService service : services) {
            service.log(message);
        }
    }
}
