/*
 * Holds a lesson's chapter id, title, cover and start and end play values, all kept as strings.
 * Any date or time conversion is left to the code that reads them.
 */
package com.baijiayun.zywx.module_course.bean;

/**
 * One live or replay lesson of a day in the live schedule.
 */
public class LiveMainListBean {
    private String chapter_id;
    private String title;
    private String course_cover;
    private String start_play;
    private String end_play;

    public String getChapter_id() {
        return chapter_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public String getStart_play() {
        return start_play;
    }

    public String getEnd_play() {
        return end_play;
    }

}
