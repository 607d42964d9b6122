/*
 * Holds the id, name, info and avatar of one teacher in a list, all as strings, with getters only.
 */
package com.baijiayun.zywx.module_teacher.bean;

/**
 * One teacher of the teacher list.
 */
public class TeacherInfoBean {
    private String teacher_id;
    private String name;
    private String teacher_info;
    private String avatar;

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getName() {
        return name;
    }

    public String getTeacher_info() {
        return teacher_info;
    }

    public String getAvatar() {
        return avatar;
    }

}
