/*
 * Holds one lesson of a chapter as a child row of the chapter screen, with its ids, type codes and
 * the titles of its course, classify, chapter and lesson. It implements VideoInfo, so it can be
 * handed to code that takes that type.
 */
package com.baijiayun.zywx.module_course.bean;

import com.baijiayun.zywx.module_course.helper.VideoInfo;

/**
 * One lesson of the chapter screen; its titles name a cached download.
 */
public class CourseChapterItemInfo implements VideoInfo {
    private int id;
    private int course_type;
    private int play_type;
    private String basis_title;
    /**
     * This is the title that CourseChapterAdapter shows in the lesson row.
     */
    private String periods_title;
    private String classify_title;
    private String chapter_title;

    public int getId() {
        return id;
    }

    public int getCourse_type() {
        return course_type;
    }

    public int getPlay_type() {
        return play_type;
    }

    public String getBasis_title() {
        return basis_title;
    }

    public String getPeriods_title() {
        return periods_title;
    }

    public String getClassify_title() {
        return classify_title;
    }

    public String getChapter_title() {
        return chapter_title;
    }

}
