/*
 * Checks that ISO8601Date reads a timestamp as epoch milliseconds, taking an explicit offset, a
 * fraction of a second with Z, or no offset at all, which is then read in the default time zone.
 */
package com.obravia.android.core.util;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class ISO8601DateTest {

    @Test
    public void cardDatesAreReadAsEpochMillis() {
        // 2015-03-12T09:20:30Z
        assertEquals(1426152030000L, new ISO8601Date("2015-03-12T10:20:30+01:00").getValue());
        // The .500 fraction adds 500 ms to the same instant.
        assertEquals(1426152030500L, new ISO8601Date("2015-03-12T09:20:30.500Z").getValue());

        // without an offset, in the default time zone
        Calendar local = Calendar.getInstance();
        // clear zeroes the milliseconds, which the parsed value also lacks.
        local.clear();
        local.set(2015, Calendar.MARCH, 12, 10, 20, 30);
        assertEquals(local.getTimeInMillis(), new ISO8601Date("2015-03-12T10:20:30").getValue());
    }
}
