/*
 * Read-only holder of one learned course: cover, title, teacher name and the number of lessons
 * learned.
 */
package com.baijiayun.zywx.module_main.bean;

/**
 * One learned course with the learned lesson count.
 */
public class MyLearData {
    private String course_cover;
    private String title;
    /**
     * A missing value reads as 0.
     */
    private int for_chapter_count;
    private String teacher_name;

    public String getCourse_cover() {
        return course_cover;
    }

    public String getTitle() {
        return title;
    }

    public int getFor_chapter_count() {
        return for_chapter_count;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

}
