/*
 * Holds one course's chapter screen data: the course title, the total and learned chapter counts,
 * the last learned lesson, and the chapter list. The Detail entries of that list feed
 * CourseChapterAdapter as groups.
 */
package com.baijiayun.zywx.module_course.bean;

import java.util.List;

/**
 * Chapters of one bought course with the last learned lesson and the learned count.
 */
public class CourseChapterInfo {
    private String basis_title;
    private int chapter_count;
    private int for_chapter_count;
    private LastLearn last_learn;
    private List<Detail> detail;

    public String getBasis_title() {
        return basis_title;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public int getFor_chapter_count() {
        return for_chapter_count;
    }

    public LastLearn getLast_learn() {
        return last_learn;
    }

    public List<Detail> getDetail() {
        return detail;
    }


    /**
     * The place to resume: the last learned lesson's chapter id, cover and title, with getters
     * only.
     */
    public static class LastLearn {
        /**
         * Kept as a String, while CourseInfoBean.InfoBean holds its chapter_id as an int.
         */
        private String chapter_id;
        private String course_cover;
        private String title;

        public String getChapter_id() {
            return chapter_id;
        }

        public String getCourse_cover() {
            return course_cover;
        }

        public String getTitle() {
            return title;
        }

    }

    /**
     * One chapter with its lessons.
     */
    public static class Detail {
        private String title;
        private List<CourseChapterItemInfo> child;

        public String getTitle() {
            return title;
        }

        public List<CourseChapterItemInfo> getChild() {
            return child;
        }
    }
}
