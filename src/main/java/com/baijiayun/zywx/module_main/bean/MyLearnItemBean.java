/*
 * Read-only holder of one course in the learning lists. It has fields for recorded courses
 * (chapter counts, sales) and for face-to-face courses (start date, address). A field the source
 * leaves out stays null, or 0 for the ints.
 */
package com.baijiayun.zywx.module_main.bean;

/**
 * One course of the learning lists (recorded courses and face-to-face courses).
 */
public class MyLearnItemBean {
    private String course_cover;
    private String avatar;
    private String title;
    private String teacher_name;
    private String start_play_date;
    private int sale_sum;
    private String address;
    /**
     * An int here, unlike the string price of IndexGetTeacherData, so no parsing is needed before
     * comparing with 0.
     */
    private int price;
    private int course_type;
    /**
     * chapter_count and for_chapter_count are stored separately; a progress ratio built from them
     * must handle a chapter_count of 0.
     */
    private int chapter_count;
    private int for_chapter_count;

    public String getCourse_cover() {
        return course_cover;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getStart_play_date() {
        return start_play_date;
    }

    public int getSale_sum() {
        return sale_sum;
    }

    public String getAddress() {
        return address;
    }

    public int getPrice() {
        return price;
    }

    public int getCourse_type() {
        return course_type;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public int getFor_chapter_count() {
        return for_chapter_count;
    }

}
