/*
 * Dagger factory for CourseListPresenter. Each get builds a new CourseListPresenterImpl with a
 * MainApi taken from the provider at that moment.
 */
package com.nj.baijiayun.module_main.mvp.presenter;

import com.nj.baijiayun.module_main.api.MainApi;
import com.nj.baijiayun.module_main.mvp.contract.CourseListPresenter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CourseListPresenterFactory implements Factory<CourseListPresenter> {
    private final Provider<MainApi> mainApiProvider;

    private CourseListPresenterFactory(Provider<MainApi> mainApiProvider) {
        this.mainApiProvider = mainApiProvider;
    }

    public static CourseListPresenterFactory create(Provider<MainApi> mainApiProvider) {
        return new CourseListPresenterFactory(mainApiProvider);
    }

    @Override
    public CourseListPresenter get() {
        // The presenter's constructor is package-private, so only code in this package, such as
        // this factory, can create it.
        return new CourseListPresenterImpl(mainApiProvider.get());
    }
}
