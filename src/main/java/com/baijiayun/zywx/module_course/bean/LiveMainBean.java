/*
 * Wraps the schedule response's list of LiveMainData day entries, read-only.
 */
package com.baijiayun.zywx.module_course.bean;

import java.util.List;

/**
 * The live schedule: one entry per day.
 */
public class LiveMainBean {
    private List<LiveMainData> list;

    public List<LiveMainData> getList() {
        return list;
    }

}
