/*
 * Holds one course's read-only fields, such as id, title, cover, type, price and sales count.
 * isFree turns the integer flag into a boolean, so a value of 0 or any value other than 1 counts
 * as paid.
 */
package com.baijiayun.zywx.module_teacher.bean;

/**
 * One course of a teacher.
 */
public class TeacherCourseBean {
    private String id;
    private String title;
    private String course_cover;
    private String course_type;
    private int is_free;
    private int price;
    private int sales_num;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public String getCourse_type() {
        return course_type;
    }

    public int getIs_free() {
        return is_free;
    }

    public int getPrice() {
        return price;
    }

    public int getSales_num() {
        return sales_num;
    }


    /**
     * Only 1 counts as free.
     */
    public boolean isFree() {
        // For example, is_free 2 gives false, the same as 0.
        return is_free == 1;
    }
}
