/*
 * Checks mobile numbers against one precompiled pattern.
 */
package com.baijiayun.basic.utils;

import java.util.regex.Pattern;

public class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static PhoneUtils newInstance() {
        return new PhoneUtils();
    }

    /**
     * An 11-digit mainland mobile number starting with 13 to 19.
     */
    public boolean isMobileNO(String phone) {
        // A null number is rejected. The whole string must match, so 13812345678 passes and one
        // with a leading space fails.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
