/*
 * Checks that ISO8601.fromCalendar writes a calendar's local time with the offset that applies at
 * that moment, and writes UTC as Z.
 */
package com.obravia.android.core.util;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class ISO8601Test {

    @Test
    public void invoiceIssueDateIsTheCalendarTimeWithItsOffset() {
        assertEquals("2015-03-12T10:20:30+01:00", ISO8601.fromCalendar(calendar("Europe/Brussels", Calendar.MARCH)));
        // summer time gives the offset of that moment
        assertEquals("2015-07-12T10:20:30+02:00", ISO8601.fromCalendar(calendar("Europe/Brussels", Calendar.JULY)));
        // A zero offset is written as Z, not +00:00.
        assertEquals("2015-03-12T10:20:30Z", ISO8601.fromCalendar(calendar("UTC", Calendar.MARCH)));
    }

    private static Calendar calendar(String zone, int month) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zone));
        calendar.clear();
        calendar.set(2015, month, 12, 10, 20, 30);
        // The 456 ms appear in none of the expected strings, so fromCalendar writes no fraction of
        // a second.
        calendar.set(Calendar.MILLISECOND, 456);
        return calendar;
    }
}
