/*
 * Holds a class id and title, both strings, read-only through getters.
 */
package com.baijiayun.zywx.module_course.bean;

/**
 * One class that the live schedule can be filtered by.
 */
public class CourseSelectClassData {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

}
