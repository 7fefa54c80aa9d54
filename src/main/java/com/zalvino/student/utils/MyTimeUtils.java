package com.zalvino.student.utils;

import java.util.Calendar;

/**
 * Day boundaries for the exam-preparation window: it starts at tomorrow 00:00 and spans a number
 * of whole days.
 */
public class MyTimeUtils {

    private MyTimeUtils() {
    }

    /** Tomorrow at 00:00:00.000, local time, in ms. */
    public static long getTomorrowStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * The last millisecond of the day that lies {@code day} days after today, i.e. the end of a
     * window of {@code day} whole days starting tomorrow (5: tomorrow through today+5, 23:59:59.999).
     */
    public static long getTimeMillisecondAfterDay(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, day + 1);
        return calendar.getTimeInMillis() - 1;
    }
}
