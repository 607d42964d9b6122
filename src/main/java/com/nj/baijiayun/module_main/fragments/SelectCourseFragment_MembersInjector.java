/*
 * Sets the presenter field of a SelectCourseFragment for Dagger; injectPresenter writes the given
 * CourseListPresenter directly to the package-private field.
 */
package com.nj.baijiayun.module_main.fragments;

import com.nj.baijiayun.module_main.mvp.contract.CourseListPresenter;

import dagger.MembersInjector;

public final class SelectCourseFragment_MembersInjector implements MembersInjector<SelectCourseFragment> {

    public static void injectPresenter(SelectCourseFragment instance, CourseListPresenter presenter) {
        instance.presenter = presenter;
    }

    @Override
    public void injectMembers(SelectCourseFragment instance) {

    }
}
