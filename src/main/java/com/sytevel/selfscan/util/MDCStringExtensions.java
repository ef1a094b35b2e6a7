package com.sytevel.selfscan.util;

/**
 * String tests the SDK shares.
 */
public class MDCStringExtensions {

    /**
     * True for null and for "", false for anything else (whitespace included).
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
