/*
 * Holds a teacher's name, info and avatar together with a course list. Only the course list has a
 * setter, so it can be replaced after the bean is built; getTeacherCourses returns null until
 * something sets it.
 */
package com.baijiayun.zywx.module_teacher.bean;

import java.util.List;

/**
 * A teacher with the first page of his courses.
 */
public class TeacherDetailBean {
    private String name;
    private String teacher_info;
    private String avatar;
    private List<TeacherCourseBean> teacherCourses;

    public String getName() {
        return name;
    }

    public String getTeacher_info() {
        return teacher_info;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<TeacherCourseBean> getTeacherCourses() {
        return teacherCourses;
    }

    public void setTeacherCourses(List<TeacherCourseBean> teacherCourses) {
        this.teacherCourses = teacherCourses;
    }

}
