/*
 * Dagger Android subcomponent that injects UserFragment, together with its nested injector
 * factory.
 */
package com.nj.baijiayun.module_main.mvp.di;

import com.nj.baijiayun.module_main.fragments.UserFragment;

import dagger.android.AndroidInjector;

public interface UserFragmentSubcomponent extends AndroidInjector<UserFragment> {
    abstract class UserFragmentSubcomponentFactory extends AndroidInjector.Builder<UserFragment> {
    }
}
