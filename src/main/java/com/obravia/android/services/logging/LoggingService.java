package com.obravia.android.services.logging;

/**
 * Logs messages and errors. The source of a message becomes its tag: a String as it is, any other
 * object by its class name.
 */
public interface LoggingService {

    void log(Object source, String message);

    void log(Object source, Throwable throwable);

    /**
     * @param priority an android.util.Log priority
     */
    void log(int priority, String message);

    void log(Object message);
}
