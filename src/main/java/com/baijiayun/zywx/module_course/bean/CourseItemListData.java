/*
 * Carries the data of one course row: an int id, title, cover and start date as strings, and two
 * int chapter counts. It has only getters, so its values come only from parsing, and a count the
 * response leaves out stays 0.
 */
package com.baijiayun.zywx.module_course.bean;

/**
 * One course of a year group; the chapter counts give the watch progress.
 */
public class CourseItemListData {
    private int id;
    private String title;
    private String course_cover;
    private String start_play_date;
    private int chapter_count;
    private int for_chapter_count;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public String getStart_play_date() {
        return start_play_date;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public int getFor_chapter_count() {
        return for_chapter_count;
    }

}
