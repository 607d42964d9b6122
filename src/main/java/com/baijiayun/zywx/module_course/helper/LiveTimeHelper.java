/*
 * Turns a start and end time, given as strings of Unix seconds, into one display range. The date
 * patterns are chosen by comparing the two times with each other and with the current year.
 */
package com.baijiayun.zywx.module_course.helper;

import com.baijiayun.basic.utils.TimeUtils;

import java.util.Date;

public class LiveTimeHelper {

    private static final String YEAR_PATTER = "yyyy-MM-dd HH:mm";
    private static final String DATE_PATTER = "MM-dd HH:mm";
    private static final String TIME_PATTER = "HH:mm";

    public static String getLiveTime(String startUnix, String endUnix) {
        // The inputs are seconds, so they are multiplied by 1000 to get the milliseconds Date
        // expects.
        Date start = new Date(Long.parseLong(startUnix) * 1000);
        Date end = new Date(Long.parseLong(endUnix) * 1000);
        String startPatter, endPatter;
        // Dates in different years show the full pattern on both sides. Within one year, the end
        // shows only HH:mm when it falls on the same month and day, for example "MM-dd HH:mm -
        // HH:mm" in the current year.
        if (start.getYear() != end.getYear()) {//year not equal
            startPatter = endPatter = YEAR_PATTER;
        } else {
            if (start.getYear() != new Date().getYear()) {//others year
                startPatter = YEAR_PATTER;
                if (start.getDate() != end.getDate() || start.getMonth() != end.getMonth()) {
                    endPatter = DATE_PATTER;
                } else {
                    endPatter = TIME_PATTER;
                }
            } else {//current year
                startPatter = DATE_PATTER;
                if (start.getDate() != end.getDate() || start.getMonth() != end.getMonth()) {
                    endPatter = DATE_PATTER;
                } else {
                    endPatter = TIME_PATTER;
                }
            }
        }


        // Formatting is done by TimeUtils using the original second strings and the chosen
        // patterns.
        return TimeUtils.getDateToString(Integer.parseInt(startUnix), startPatter) + " - " + TimeUtils.getDateToString(Integer.parseInt(endUnix), endPatter);
    }
}
