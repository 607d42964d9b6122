package com.nj.baijiayun.basic.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        // Null, empty and whitespace-only input all count as empty.
        return s == null || s.toString().trim().length() == 0;
    }
}
