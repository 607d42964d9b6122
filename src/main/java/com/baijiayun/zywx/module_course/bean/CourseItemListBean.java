/*
 * Pairs a year string with its list of CourseItemListData; the class has no setters, so nothing in
 * it assigns the fields.
 */
package com.baijiayun.zywx.module_course.bean;

import java.util.List;

/**
 * The courses of one year.
 */
public class CourseItemListBean {
    private String year;
    private List<CourseItemListData> courseList;

    public String getYear() {
        return year;
    }

    public List<CourseItemListData> getCourseList() {
        return courseList;
    }

}
