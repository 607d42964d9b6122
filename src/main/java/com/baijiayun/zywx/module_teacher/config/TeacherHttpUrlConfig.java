/*
 * Holds the relative request paths that the teacher API annotations reference.
 */
package com.baijiayun.zywx.module_teacher.config;

public interface TeacherHttpUrlConfig {

    String TEACHER_CLASSIFY="api/app/teacherClassify";
    String TEACHER_LIST="api/app/teacher";
    String TEACHER_DETAIL="api/app/teacherinfo";
    String TEACHER_COURSE="api/app/teacher/course";
}
