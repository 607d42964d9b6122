/*
 * Read-only holder of one face-to-face course for the list: cover, teacher avatar and name, title,
 * start date, sales count, address and price.
 */
package com.baijiayun.zywx.module_course.bean;

/**
 * One face-to-face course of the face course list.
 */
public class CourseFaceBean {
    private int id;
    private String course_cover;
    private String avatar;
    private String title;
    private String teacher;
    /**
     * Kept as text, not as a numeric time, so nothing here parses it.
     */
    private String start_play_date;
    private int sales_num;
    private String address;
    private int price;

    public int getId() {
        return id;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getStart_play_date() {
        return start_play_date;
    }

    public int getSales_num() {
        return sales_num;
    }

    public String getAddress() {
        return address;
    }

    public int getPrice() {
        return price;
    }

}
