/*
 * Converts between comma-separated strings and lists, and tests text for blankness.
 */
package com.baijiayun.basic.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {
    private static final String SEPARATOR = ",";

    public static boolean isEmpty(String s) {
        // Text of only whitespace counts as empty as well: "  " gives true.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Splits a stored "a,b,c" into a list that can be changed; an empty string gives an empty list.
     */
    public static List<String> convertStrToList(String s) {
        List<String> list = new ArrayList<>();
        if (s != null && s.length() > 0) {
            // split drops trailing empty pieces: "a,b," gives [a, b], while ",a" gives ["", a].
            list.addAll(Arrays.asList(s.split(SEPARATOR)));
        }
        return list;
    }

    /**
     * The inverse of convertStrToList for items without commas: [a, b] gives "a,b", and an empty
     * list gives "".
     */
    public static String ListToStr(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
