/*
 * Stand-in for the youth Banner library's BannerConfig (see Banner in this folder).
 */
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CENTER = 6;
}
