/*
 * Checks how amounts in fen become yuan strings: getCommonPrice always keeps two decimals (1990
 * gives "19.90"), while getYuanPrice drops trailing zeros (2000 gives "20").
 */
package com.baijiayun.basic.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PriceUtilTest {

    @Test
    public void fenAreShownAsYuan() {
        assertEquals("19.90", PriceUtil.getCommonPrice(1990));
        assertEquals("0.00", PriceUtil.getCommonPrice(0));
        assertEquals("-5.00", PriceUtil.getCommonPrice(-500));
        assertEquals("20", PriceUtil.getYuanPrice(2000));
        assertEquals("19.9", PriceUtil.getYuanPrice(1990));
        assertEquals("0.05", PriceUtil.getYuanPrice(5));
    }
}
