package com.zalvino.lib.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting for millisecond timestamps.
 */
public class DateTimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** e.g. "2020-03-05". */
    public static String formatDatetimeY2D(long timeMs) {
        return format("yyyy-MM-dd", timeMs);
    }

    /** e.g. "08:05:09". */
    public static String formatDatetimeH2S(long timeMs) {
        return format("HH:mm:ss", timeMs);
    }

    /**
     * A duration as hours, minutes and seconds: "01:02:03", or "02:03" when hideZeroHour is set
     * and the duration is under an hour. With chineseUnit: "1小时2分3秒" / "2分3秒".
     */
    public static String formatMs2HHmmss(long durationMs, boolean hideZeroHour, boolean chineseUnit) {
        if (durationMs < 0) {
            durationMs = 0;
        }
        long totalSeconds = durationMs / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        boolean showHour = hours > 0 || !hideZeroHour;
        if (chineseUnit) {
            return showHour
                    ? String.format(Locale.CHINA, "%d小时%d分%d秒", hours, minutes, seconds)
                    : String.format(Locale.CHINA, "%d分%d秒", minutes, seconds);
        }
        return showHour
                ? String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    public static String friendlyTime(long timeMs) {
        return friendlyTime(timeMs, false);
    }

    /**
     * How long ago a moment was: "刚刚", "5分钟前", "3小时前", "昨天", "4天前"; older moments (and
     * future ones) as a date, "yyyy-MM-dd", with " HH:mm" appended when withTime is set.
     */
    public static String friendlyTime(long timeMs, boolean withTime) {
        long now = System.currentTimeMillis();
        long diff = now - timeMs;
        if (diff >= 0) {
            if (diff < MINUTE) {
                return "刚刚";
            }
            if (diff < HOUR) {
                return diff / MINUTE + "分钟前";
            }
            if (diff < DAY && isSameDay(now, timeMs)) {
                return diff / HOUR + "小时前";
            }
            int days = daysBetween(timeMs, now);
            if (days == 1) {
                return withTime ? "昨天 " + format("HH:mm", timeMs) : "昨天";
            }
            if (days > 1 && days < 7) {
                return days + "天前";
            }
        }
        return withTime ? format("yyyy-MM-dd HH:mm", timeMs) : formatDatetimeY2D(timeMs);
    }

    private static boolean isSameDay(long a, long b) {
        return daysBetween(a, b) == 0;
    }

    /** Calendar days from the day of a to the day of b. */
    private static int daysBetween(long a, long b) {
        Calendar ca = startOfDay(a);
        Calendar cb = startOfDay(b);
        return (int) Math.round((cb.getTimeInMillis() - ca.getTimeInMillis()) / (double) DAY);
    }

    private static Calendar startOfDay(long timeMs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMs);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String format(String pattern, long timeMs) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMs));
    }
}
