/*
 * Log severities ordered by numeric value. MDCLogger passes a message when its value meets the
 * configured level.
 */
package com.sytevel.selfscan.helpers.logger;

public enum MDCLoggerLevel {
    MDCLOGGERLEVELDEBUG(1), MDCLOGGERLEVELWARNING(2), MDCLOGGERLEVELERROR(3), MDCLOGGERLEVELNONE(4);

    private final int id;

    MDCLoggerLevel(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }
}
