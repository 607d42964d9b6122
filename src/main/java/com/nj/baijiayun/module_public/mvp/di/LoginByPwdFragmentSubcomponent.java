/*
 * Dagger Android subcomponent that injects LoginByPwdFragment; its nested abstract builder is the
 * factory Dagger uses to create it.
 */
package com.nj.baijiayun.module_public.mvp.di;

import com.nj.baijiayun.module_public.fragment.LoginByPwdFragment;

import dagger.android.AndroidInjector;

public interface LoginByPwdFragmentSubcomponent extends AndroidInjector<LoginByPwdFragment> {
    abstract class LoginByPwdFragmentSubcomponentFactory extends AndroidInjector.Builder<LoginByPwdFragment> {
    }
}
