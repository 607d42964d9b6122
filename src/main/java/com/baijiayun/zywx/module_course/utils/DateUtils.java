/*
 * Formats course dates as day strings.
 */
package com.baijiayun.zywx.module_course.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the course lists.
 */
public class DateUtils {

    /**
     * Unix seconds as a decimal string to "yyyy-MM-dd"; a non-numeric value throws
     * NumberFormatException.
     */
    public static String timesTwo(String unixSeconds) {
        // Seconds are multiplied by 1000 as a long, so "1600000000" becomes 1600000000000 ms. The
        // date then follows the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(unixSeconds) * 1000));
    }
}
