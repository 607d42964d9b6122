/*
 * Sets the presenter field of a HomeMainFragment for Dagger; injectPresenter writes the given
 * presenter straight to the public field, replacing any earlier value.
 */
package com.nj.baijiayun.module_main.fragments;

import com.nj.baijiayun.module_public.mvp.contract.HomeMainPresenter;

import dagger.MembersInjector;

public final class HomeMainFragment_MembersInjector implements MembersInjector<HomeMainFragment> {

    public static void injectPresenter(HomeMainFragment instance, HomeMainPresenter presenter) {
        instance.presenter = presenter;
    }

    @Override
    public void injectMembers(HomeMainFragment instance) {

    }
}
