/*
 * Holds everything the home list shows, as Gson reads it. getViewCount and getViewTypeCount tell
 * the list how many rows to build and how many row kinds there are.
 */
package com.baijiayun.zywx.module_main.bean;

import java.util.List;

/**
 * Home page data: banner, subjects, today's hot courses, the course groups, face-to-face courses and news.
 */
public class IndexBean {
    private List<IndexBannerData> bannerList;
    private List<IndexSubjectData> subjectList;
    private List<IndexDetonationData> todayDetonationList;
    private List<IndexCourseListBean> todayCoursesList;
    private List<IndexFaceCourseBean> faceCourseList;
    private List<IndexNewsListBean> newsList;

    public List<IndexBannerData> getBannerList() {
        return bannerList;
    }

    public List<IndexSubjectData> getSubjectList() {
        return subjectList;
    }

    public List<IndexDetonationData> getTodayDetonationList() {
        return todayDetonationList;
    }

    public List<IndexCourseListBean> getTodayCoursesList() {
        return todayCoursesList;
    }

    public List<IndexFaceCourseBean> getFaceCourseList() {
        return faceCourseList;
    }

    public List<IndexNewsListBean> getNewsList() {
        return newsList;
    }


    /**
     * Rows of the home list: banner, subjects, hot courses, one row per course group, face courses
     * and news.
     */
    public int getViewCount() {
        // Five fixed rows plus one per course group. For example, 3 groups give 8 rows, and a null
        // or empty group list gives 5. The fixed rows count even when their own lists are null or
        // empty.
        return 5 + (todayCoursesList == null ? 0 : todayCoursesList.size());
    }

    /**
     * The six row kinds.
     */
    public int getViewTypeCount() {
        // All course-group rows share one kind, so this stays 6 no matter how many groups there
        // are.
        return 6;
    }
}
