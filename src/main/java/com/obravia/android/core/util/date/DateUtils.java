package com.obravia.android.core.util.date;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar rules in the default time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * @return 1 for Monday to 7 for Sunday
     */
    public static int getDayOfTheWeekFromMonday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar counts from Sunday (1) to Saturday (7)
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /**
     * True when both dates fall on the same calendar day, whatever their time of day.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA)
                && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }
}
