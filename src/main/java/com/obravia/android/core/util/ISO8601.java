package com.obravia.android.core.util;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Calendar;

/**
 * Writes ISO-8601 date-time text.
 */
public final class ISO8601 {

    private ISO8601() {
    }

    /**
     * The calendar's time to the second, in the calendar's own time zone, with its offset: for example
     * {@code 2015-03-12T10:20:30+01:00} ({@code Z} for UTC).
     */
    public static String fromCalendar(Calendar calendar) {
        return ISODateTimeFormat.dateTimeNoMillis().print(new DateTime(calendar));
    }
}
