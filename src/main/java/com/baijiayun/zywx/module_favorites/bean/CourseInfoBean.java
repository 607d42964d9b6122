/*
 * Holds every field any favorite kind may show, read-only through getters. Fields the response
 * leaves out stay null for strings and 0 for ints.
 */
package com.baijiayun.zywx.module_favorites.bean;

/**
 * One favorite: a course, face-to-face course, library entry or book.
 */
public class CourseInfoBean {
    private int id;
    private String course_cover;
    private String avatar;
    private String title;
    private String teacher_name;
    /**
     * price, sale_nums, grade and comment_num are ints, so a missing value reads as 0 and cannot
     * be told apart from a real zero.
     */
    private int price;
    private String start_play_date;
    private int sale_nums;
    private String address;
    private int course_type;
    private int grade;
    private int comment_num;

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

    public String getTeacher_name() {
        return teacher_name;
    }

    public int getPrice() {
        return price;
    }

    public String getStart_play_date() {
        return start_play_date;
    }

    public int getSale_nums() {
        return sale_nums;
    }

    public String getAddress() {
        return address;
    }

    public int getCourse_type() {
        return course_type;
    }

    public int getGrade() {
        return grade;
    }

    public int getComment_num() {
        return comment_num;
    }

}
