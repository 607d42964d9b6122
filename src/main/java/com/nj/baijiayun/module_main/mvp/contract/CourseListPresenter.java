/*
 * Presenter contract for the course list page: loads the course types and classifications that its
 * view shows.
 */
package com.nj.baijiayun.module_main.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

public abstract class CourseListPresenter extends BasePresenter<CourseListView> {
    public abstract void loadCourseTypes();

    public abstract void loadClassify();
}
