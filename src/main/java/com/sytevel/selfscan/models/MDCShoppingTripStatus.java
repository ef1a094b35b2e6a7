/*
 * Maps integer codes 0 to 5 onto shopping trip stages, from none through started, resumed and
 * finished to TransferredToPos and payment succeeded.
 */
package com.sytevel.selfscan.models;

public enum MDCShoppingTripStatus {
    MDCShoppingTripStatusNone(0),
    MDCShoppingTripStatusStarted(1),
    MDCShoppingTripStatusResumed(2),
    MDCShoppingTripStatusFinished(3),
    MDCShoppingTripStatusTransferredToPos(4),
    MDCShoppingTripStatusPaymentSucceeded(5);

    private final int value;

    /**
     * An unknown code falls back to MDCShoppingTripStatusNone, the same constant as code 0.
     */
    public static MDCShoppingTripStatus fromValue(int value) {
        for (MDCShoppingTripStatus status : MDCShoppingTripStatus.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }

        return MDCShoppingTripStatus.MDCShoppingTripStatusNone;
    }

    private MDCShoppingTripStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
