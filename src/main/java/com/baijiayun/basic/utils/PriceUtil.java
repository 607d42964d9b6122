/*
 * Formats integer fen amounts as yuan strings with BigDecimal, so no floating-point rounding
 * enters.
 */
package com.baijiayun.basic.utils;

import java.math.BigDecimal;

/**
 * Prices come from the backend in fen (1/100 yuan).
 */
public class PriceUtil {

    /**
     * Yuan with two decimals: 1990 gives "19.90".
     */
    public static String getCommonPrice(int fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /**
     * Yuan without trailing zeros: 2000 gives "20", 1990 gives "19.9".
     */
    public static String getYuanPrice(int fen) {
        BigDecimal yuan = BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros();
        // A negative scale means zeros were stripped before the point: 2000 fen becomes 2E+1, and
        // setScale(0) turns it back into 20.
        return yuan.scale() < 0 ? yuan.setScale(0).toPlainString() : yuan.toPlainString();
    }
}
