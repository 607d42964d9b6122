/*
 * Read-only holder of one teacher in the course filter: display name and numeric teacher_id.
 */
package com.baijiayun.zywx.module_main.bean;

/**
 * A teacher of the course filter.
 */
public class TeacherBean {
    private String name;
    private int teacher_id;

    public String getName() {
        return name;
    }

    public int getTeacher_id() {
        return teacher_id;
    }

}
