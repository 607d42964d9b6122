/*
 * Every formatter turns seconds into milliseconds and uses a new SimpleDateFormat with the China
 * locale and the device's default time zone. The String overloads parse the text first.
 */
package com.baijiayun.basic.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats backend times, which are unix seconds (as numbers or numeric strings).
 */
public class TimeUtils {

    public static String getDateToString(long unixSeconds, String pattern) {
        // A new formatter on every call, since a shared SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(unixSeconds * 1000L));
    }

    public static String getDateTime(long unixSeconds) {
        return getDateToString(unixSeconds, "yyyy-MM-dd HH:mm");
    }

    public static String getDateTime(String unixSeconds) {
        return getDateTime(parse(unixSeconds));
    }

    public static String getChinaDateTime(long unixSeconds) {
        return getDateToString(unixSeconds, "MM月dd日 HH:mm");
    }

    public static String getChinaDateTime(String unixSeconds) {
        return getChinaDateTime(parse(unixSeconds));
    }

    public static String getDate(long unixSeconds) {
        return getDateToString(unixSeconds, "yyyy-MM-dd");
    }

    public static String getDate(String unixSeconds) {
        return getDate(parse(unixSeconds));
    }

    /**
     * The date days after (or before, when negative) the given time.
     */
    public static String getDate(long unixSeconds, int days) {
        // 24L keeps the product in long: 1 day adds 86400 seconds, and -1 goes back a day.
        return getDate(unixSeconds + days * 24L * 3600L);
    }

    public static String getTime(long unixSeconds) {
        return getDateToString(unixSeconds, "HH:mm");
    }

    public static String getTime(String unixSeconds) {
        return getTime(parse(unixSeconds));
    }

    private static long parse(String s) {
        // Null or blank text gives 0, the epoch; other non-numeric text throws
        // NumberFormatException.
        return s == null || s.trim().isEmpty() ? 0 : Long.parseLong(s.trim());
    }
}
