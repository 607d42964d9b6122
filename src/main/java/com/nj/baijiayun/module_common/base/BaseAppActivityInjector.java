/*
 * Static helpers that write a presenter and a fragment injector straight into an activity's
 * package-visible fields. injectMembers leaves the instance unchanged, so those two fields are set
 * only through the static helpers. Each helper must run before the activity reads mPresenter or
 * fragmentInjector.
 */
package com.nj.baijiayun.module_common.base;

import android.support.v4.app.Fragment;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

public final class BaseAppActivityInjector<T extends BasePresenter> implements MembersInjector<BaseAppActivity<T>> {

    public static <T extends BasePresenter> void injectPresenter(BaseAppActivity<T> baseAppActivity, T t) {
        baseAppActivity.mPresenter = t;
    }

    public static <T extends BasePresenter> void injectFragmentInjector(BaseAppActivity<T> baseAppActivity, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        baseAppActivity.fragmentInjector = fragmentInjector;
    }

    @Override
    public void injectMembers(BaseAppActivity<T> instance) {
    }
}
