/*
 * Static logging front end. A message first passes a threshold check against the shared LEVEL. It
 * then goes to the Android Log at the matching priority and is also forwarded by reflection to an
 * optional custom logger class. Every overload ends up in the three-argument log. The default
 * LEVEL is NONE, so debug, warning and error messages are all dropped until setLoggerLevel lowers
 * it.
 */
package com.sytevel.selfscan.helpers.logger;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

public final class MDCLogger {

    private static final String TAG = "MDC Selfscan";
    /**
     * A single process-wide threshold shared by all callers. It can be changed at any time through
     * setLoggerLevel.
     */
    private static MDCLoggerLevel LEVEL = MDCLoggerLevel.MDCLOGGERLEVELNONE;

    public static MDCLoggerLevel getLoggerLevel() {
        return LEVEL;
    }

    public static void setLoggerLevel(MDCLoggerLevel loggerLevel) {
        LEVEL = loggerLevel;
    }

    public static void log(String tag, String string) {
        MDCLogger.log(tag, string, MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
    }

    /**
     * The full stack trace is captured into a string and logged at debug level. Any failure while
     * formatting it is swallowed.
     */
    public static void log(String tag, Exception ex) {
        try {
            ByteArrayOutputStream stackOutput = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(stackOutput);
            ex.printStackTrace(ps);
            ps.close();
            log(tag, stackOutput.toString(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
        } catch (Exception ignored) {
        }
    }

    public static void log(String string, MDCLoggerLevel level) {
        MDCLogger.log(TAG, string, level);
    }

    public static void log(String tag, String string, MDCLoggerLevel level) {
        // With LEVEL set to WARNING (2), a debug message (1) is dropped and an error (3) passes.
        if (level.getValue() >= LEVEL.getValue()) {
            switch (level) {
                case MDCLOGGERLEVELDEBUG:
                    Log.d(tag, string);
                    break;
                case MDCLOGGERLEVELWARNING:
                    Log.w(tag, string);
                    break;
                case MDCLOGGERLEVELERROR:
                    Log.e(tag, string);
                    break;
                // Reached only for a message logged at NONE. That level always passes the
                // threshold, so such a message skips the Android log but still reaches the custom
                // logger.
                default:
                    break;
            }

            // Passing messages are also forwarded by reflection to a static log(String) on
            // com.sytevel.MDCCustomLogger. The lookup happens on every call, and the tag
            // is not passed.
            try {
                @SuppressWarnings("rawtypes")
                Class customLoggerClass = Class.forName("com.sytevel.MDCCustomLogger");
                Class[] paramClasses = new Class[]{String.class};
                @SuppressWarnings("unchecked")
                Method customLoggerLogMethod = customLoggerClass.getDeclaredMethod("log", paramClasses);
                customLoggerLogMethod.setAccessible(true);
                // The receiver is null because the method is looked up as static.
                customLoggerLogMethod.invoke(null, string);
            } catch (Exception ignored) {
                //Not all apps will use a custom logger class, so ignore if ClassNotFound is catched.
            }
        }
    }
}
