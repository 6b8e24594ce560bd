package com.cybezo.baseutils;

import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for lists and detail pages. The server gives times in seconds, local records in
 * milliseconds: a value below 10^11 is taken as seconds (10^11 s is beyond the year 5000, 10^11 ms
 * is in 1973), so both can be passed as they are.
 */
public class TimeUtils {

    private static final long SECONDS_LIMIT = 100000000000L;

    private TimeUtils() {
    }

    private static long toMillis(long time) {
        return time < SECONDS_LIMIT ? time * 1000L : time;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm", toMillis(time));
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatTime(long time) {
        return formatDateTime(time);
    }

    public static String formatTime(Resources resources, long time) {
        return formatDateTime(time);
    }

    /** "HH:mm" today, "MM-dd HH:mm" this year, "yyyy-MM-dd" before. */
    public static String formatShortTime(Resources resources, long time) {
        long millis = toMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (sameDay(now, then)) {
            return format("HH:mm", millis);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    /**
     * Like formatShortTime for past times; a future time (an expiry) is given as its date,
     * "MM-dd" this year and "yyyy-MM-dd" later.
     */
    public static String formatFriendlyTime(Resources resources, long time) {
        long millis = toMillis(time);
        if (millis <= System.currentTimeMillis()) {
            return formatShortTime(resources, time);
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (sameDay(now, then)) {
            return format("HH:mm", millis);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format("MM-dd", millis);
        }
        return format("yyyy-MM-dd", millis);
    }
}
