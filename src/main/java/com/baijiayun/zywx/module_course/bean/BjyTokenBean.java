/*
 * Single-field wrapper with no setter; chapter_info is only reached through getList.
 */
package com.baijiayun.zywx.module_course.bean;

/**
 * Wraps the chapter_info object of the token response; getList reads it.
 */
public class BjyTokenBean {

    private BjyTokenData chapter_info;

    public BjyTokenData getList() {
        return chapter_info;
    }
}
