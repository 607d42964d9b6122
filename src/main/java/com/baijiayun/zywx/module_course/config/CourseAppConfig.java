/*
 * Key strings; the course fragments use the same literals as argument and route keys.
 */
package com.baijiayun.zywx.module_course.config;

public interface CourseAppConfig {
    String COURSEINFO_ID = "course_id";
    String COURSEITEMTYPE = "courseitemtype";
}
