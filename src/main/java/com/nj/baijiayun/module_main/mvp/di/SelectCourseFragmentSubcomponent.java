/*
 * Dagger Android subcomponent that injects SelectCourseFragment, with its nested injector factory
 * to build it.
 */
package com.nj.baijiayun.module_main.mvp.di;

import com.nj.baijiayun.module_main.fragments.SelectCourseFragment;

import dagger.android.AndroidInjector;

public interface SelectCourseFragmentSubcomponent extends AndroidInjector<SelectCourseFragment> {
    abstract class SelectCourseFragmentSubcomponentFactory extends AndroidInjector.Builder<SelectCourseFragment> {
    }
}
