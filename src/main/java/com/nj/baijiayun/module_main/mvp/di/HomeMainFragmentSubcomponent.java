/*
 * Dagger Android subcomponent that injects HomeMainFragment, with its nested injector factory.
 */
package com.nj.baijiayun.module_main.mvp.di;

import com.nj.baijiayun.module_main.fragments.HomeMainFragment;

import dagger.android.AndroidInjector;

public interface HomeMainFragmentSubcomponent extends AndroidInjector<HomeMainFragment> {
    abstract class HomeMainFragmentSubcomponentFactory extends AndroidInjector.Builder<HomeMainFragment> {
    }
}
