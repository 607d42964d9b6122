/*
 * Parses and formats price strings; formatPrice goes through parsePrice, so null or unparsable
 * prices print as "0".
 */
package com.nj.baijiayun.module_public.utils;

import java.math.BigDecimal;

public class PriceUtil {
    /**
     * The price as a number; 0 for none or text that is no number.
     */
    public static double parsePrice(String price) {
        try {
            return price == null ? 0 : Double.parseDouble(price.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whole prices without decimals ("99.00" gives "99"), others with two ("12.5" gives "12.50").
     */
    public static String formatPrice(String price) {
        BigDecimal value = BigDecimal.valueOf(parsePrice(price)).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Rounding to two places comes first: "100" becomes 100.00, strips to scale -2 and prints
        // "100"; "12.345" rounds half up to "12.35"; zero takes the first branch and prints "0".
        if (value.signum() == 0 || value.stripTrailingZeros().scale() <= 0) {
            return value.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
        }
        return value.toPlainString();
    }
}
