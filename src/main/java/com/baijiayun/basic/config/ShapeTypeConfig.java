/*
 * Two string constants, one per platform, shared so callers use the same spelling.
 */
package com.baijiayun.basic.config;

/**
 * Third-party platforms for sign-in and sharing.
 */
public class ShapeTypeConfig {
    public static final String QQ = "QQ";
    public static final String WX = "Wechat";
}
