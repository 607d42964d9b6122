/*
 * Factory that gives the injector a new AppPresenter on each get call; provideInstance and
 * newInstance build one the same way without going through the factory.
 */
package com.nj.baijiayun.module_common.base;

import dagger.internal.Factory;

public final class AppPresenterFactory implements Factory<AppPresenter> {
    private static final AppPresenterFactory INSTANCE = new AppPresenterFactory();

    public static AppPresenter provideInstance() {
        return new AppPresenter();
    }

    @Override
    public AppPresenter get() {
        return provideInstance();
    }

    public static AppPresenter newInstance() {
        return new AppPresenter();
    }
}
