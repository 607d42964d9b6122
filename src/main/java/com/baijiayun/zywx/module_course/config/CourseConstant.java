/*
 * Play states of a live lesson, compared with getPlay_type() in CourseOutFragment.
 */
package com.baijiayun.zywx.module_course.config;

public class CourseConstant {
    //未开始
    public static final int PLAY_TYPE_NOT_START=1;
    //进行中
    public static final int PLAY_TYPE_PROCESSING=2;
    //已停止
    public static final int PLAY_TYPE_STOP=3;
    //已回放
    public static final int PLAY_TYPE_REPLAY=4;
}
