/*
 * Turns server text into numbers without throwing, so null or unparsable text gives 0.
 */
package com.nj.baijiayun.module_public.utils;

public class ConvertUtils {
    public static int toInt(String s) {
        try {
            // A decimal such as "12.50" fails Integer.parseInt and gives 0, while toLong accepts
            // it.
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The whole-number part of a number such as a price ("12.50" gives 12); 0 when it isn't one.
     */
    public static long toLong(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
