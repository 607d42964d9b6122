/*
 * Formats schedule times for display.
 */
package com.baijiayun.zywx.module_main.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the live schedule.
 */
public class DateUtils {

    /**
     * Unix seconds as a decimal string to "HH:mm"; a non-numeric value throws
     * NumberFormatException.
     */
    public static String timesThree(String unixSeconds) {
        // Multiplies by 1000 because Date takes milliseconds; for example, 90 becomes 90000 ms. No
        // time zone is set, so the device default applies.
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(Long.parseLong(unixSeconds) * 1000));
    }
}
