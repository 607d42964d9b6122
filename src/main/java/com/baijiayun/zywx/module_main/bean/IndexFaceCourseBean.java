/*
 * Holds one face-to-face course as Gson reads it. start_play_date and address stay as the strings
 * received, with no parsing here, and price is an int.
 */
package com.baijiayun.zywx.module_main.bean;

/**
 * One face-to-face course on the home list.
 */
public class IndexFaceCourseBean {
    private int id;
    private String title;
    private String course_cover;
    private String teacher_name;
    private String start_play_date;
    private String address;
    private int price;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getStart_play_date() {
        return start_play_date;
    }

    public String getAddress() {
        return address;
    }

    public int getPrice() {
        return price;
    }

}
