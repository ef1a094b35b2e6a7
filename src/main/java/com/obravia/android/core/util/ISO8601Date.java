package com.obravia.android.core.util;

import org.joda.time.format.ISODateTimeFormat;

/**
 * A moment read from ISO-8601 text such as {@code 2015-03-12T10:20:30+01:00}, {@code 2015-03-12T09:20:30.000Z}
 * or {@code 2015-03-12}. Text without an offset is read in the default time zone.
 */
public class ISO8601Date {

    private final long value;

    /**
     * @throws IllegalArgumentException if the text is not ISO-8601
     */
    public ISO8601Date(String text) {
        value = ISODateTimeFormat.dateTimeParser().parseMillis(text);
    }

    /**
     * @return milliseconds since the epoch
     */
    public long getValue() {
        return value;
    }
}
