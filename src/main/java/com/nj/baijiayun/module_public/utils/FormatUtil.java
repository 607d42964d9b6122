/*
 * Formats values for display: prices become styled text with smaller decimals, and time spans
 * given in seconds become short dates in the device's time zone.
 */
package com.nj.baijiayun.module_public.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {
    /**
     * The decimals of a price ("12.50") drawn smaller than its whole part.
     */
    public static CharSequence formatPriceText(String price) {
        SpannableString text = new SpannableString(price);
        int dot = price.indexOf('.');
        // For "12.50" the dot is at index 2, so ".50", dot included, is drawn at 0.7 size; a price
        // without a dot comes back unstyled.
        if (dot >= 0) text.setSpan(new RelativeSizeSpan(0.7f), dot, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * start and end in seconds. One day: "03月05日 10:00-11:00"; several days: "03月05日-03月09日";
     * "" without a start.
     */
    public static String formatTimeRange(int type, long start, long end) {
        if (start <= 0) return "";
        // Seconds are scaled to milliseconds in long arithmetic before the Date is built.
        Date from = new Date(start * 1000);
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.CHINA);
        // With a start but no end, only the start day and time are shown, such as "03月05日 10:00".
        if (end <= 0) return day.format(from) + " " + time.format(from);
        Date to = new Date(end * 1000);
        if (day.format(from).equals(day.format(to))) {
            return day.format(from) + " " + time.format(from) + "-" + time.format(to);
        }
        return day.format(from) + "-" + day.format(to);
    }
}
