package com.zalvino.student.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting in the device's time zone, and a same-day check.
 */
public class DateUtils {

    private DateUtils() {
    }

    /** "yyyy-MM-dd HH:mm:ss", e.g. 2024-03-05 14:07:09. */
    public static String formatDataTime(long timeMs) {
        return format("yyyy-MM-dd HH:mm:ss", timeMs);
    }

    /** "yyyy-MM-dd", e.g. 2024-03-05. */
    public static String formatDateYYYY_MM_DD(long timeMs) {
        return format("yyyy-MM-dd", timeMs);
    }

    /** "yyyy-MM", e.g. 2024-03: the month, used as a per-month upload folder. */
    public static String formatDateYYYY_MM_(long timeMs) {
        return format("yyyy-MM", timeMs);
    }

    /** True when timeMs falls on the current calendar day. */
    public static boolean isToday(long timeMs) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMs);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(String pattern, long timeMs) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
    }
}
