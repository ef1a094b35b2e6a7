/*
 * Maps integer codes 0 and 1 onto OnlineOnly and OnlineAndOffline sessions and back.
 */
package com.sytevel.selfscan.models;

public enum MDCSessionType {
    OnlineOnly(0),
    OnlineAndOffline(1);

    private final int value;

    /**
     * An unknown code falls back to OnlineAndOffline, so fromValue(5) returns the same constant as
     * fromValue(1).
     */
    public static MDCSessionType fromValue(int value) {
        for (MDCSessionType type : MDCSessionType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }

        return MDCSessionType.OnlineAndOffline;
    }

    private MDCSessionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
