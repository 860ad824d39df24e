package com.dravoria.csandroidx.utils.helpers;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time comparisons for scheduling a ride.
 */
public class DateHelper {

    /**
     * Whether both dates fall on the same calendar day in the device's time zone.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether hour2:minute2 is at or after hour1:minute1. Minutes may pass 59 (14:75 is 15:15),
     * so both are compared as minutes of the day.
     */
    public static boolean isTimeAfter(int hour1, int minute1, int hour2, int minute2) {
        return hour2 * 60 + minute2 >= hour1 * 60 + minute1;
    }
}
