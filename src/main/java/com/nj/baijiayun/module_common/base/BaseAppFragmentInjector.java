/*
 * Static helpers that write a presenter and a fragment injector straight into a fragment's
 * package-visible fields. injectMembers leaves the instance unchanged, so those two fields are set
 * only through the static helpers. Each helper must run before the fragment reads mPresenter or
 * fragmentInjector.
 */
package com.nj.baijiayun.module_common.base;

import android.support.v4.app.Fragment;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

public final class BaseAppFragmentInjector<T extends BasePresenter> implements MembersInjector<BaseAppFragment<T>> {

    public static <T extends BasePresenter> void injectPresenter(BaseAppFragment<T> baseAppFragment, T t) {
        baseAppFragment.mPresenter = t;
    }

    public static <T extends BasePresenter> void injectFragmentInjector(BaseAppFragment<T> baseAppFragment, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        baseAppFragment.fragmentInjector = fragmentInjector;
    }

    @Override
    public void injectMembers(BaseAppFragment<T> instance) {
    }
}
