/*
 * Pairs one day's label string with the LiveMainListBean lessons scheduled on that day.
 */
package com.baijiayun.zywx.module_main.bean;

import java.util.List;

/**
 * The lessons of one day.
 */
public class LiveMainData {
    private String days;
    private List<LiveMainListBean> courseList;

    public String getDays() {
        return days;
    }

    public List<LiveMainListBean> getCourseList() {
        return courseList;
    }

}
