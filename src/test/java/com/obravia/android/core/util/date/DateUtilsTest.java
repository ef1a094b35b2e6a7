/*
 * Checks two DateUtils helpers on dates built in the default time zone: the weekday numbered from
 * Monday, and whether two moments fall on the same calendar day regardless of the time of day.
 */
package com.obravia.android.core.util.date;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateUtilsTest {

    @Test
    public void weekdayCountsFromMondayAsOpeningHoursDo() {
        // 9 March 2015 is a Monday and gives 1; 15 March 2015, the following Sunday, gives 7.
        assertEquals(1, DateUtils.getDayOfTheWeekFromMonday(date(2015, Calendar.MARCH, 9, 12, 0)));
        assertEquals(7, DateUtils.getDayOfTheWeekFromMonday(date(2015, Calendar.MARCH, 15, 12, 0)));
    }

    @Test
    public void sameDayIgnoresTheTimeOfDay() {
        // a holiday stored at midnight covers the whole day; an event from 10:00 to 23:59 is a one-day event
        assertTrue(DateUtils.isSameDay(date(2015, Calendar.DECEMBER, 25, 0, 0), date(2015, Calendar.DECEMBER, 25, 10, 0)));
        assertTrue(DateUtils.isSameDay(date(2015, Calendar.MAY, 2, 10, 0), date(2015, Calendar.MAY, 2, 23, 59)));
        // One minute apart, but across midnight, so not the same day.
        assertFalse(DateUtils.isSameDay(date(2015, Calendar.MAY, 2, 23, 59), date(2015, Calendar.MAY, 3, 0, 0)));
        // the same day of another year
        assertFalse(DateUtils.isSameDay(date(2014, Calendar.DECEMBER, 25, 12, 0), date(2015, Calendar.DECEMBER, 25, 12, 0)));
    }

    /**
     * clear resets the seconds and milliseconds, so each date is exact to the minute.
     */
    private static Date date(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTime();
    }
}
