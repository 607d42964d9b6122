/*
 * Holds one course's int id, title and cover string through getters only, so an id the response
 * leaves out reads as 0.
 */
package com.baijiayun.zywx.module_course.bean;

/**
 * One course of a subject list.
 */
public class SubjectItemBean {
    private int id;
    private String title;
    private String course_cover;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCourse_cover() {
        return course_cover;
    }

}
