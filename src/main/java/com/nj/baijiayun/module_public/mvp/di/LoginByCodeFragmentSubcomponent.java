/*
 * Dagger Android subcomponent that injects LoginByCodeFragment; its nested abstract builder is the
 * factory Dagger uses to create it.
 */
package com.nj.baijiayun.module_public.mvp.di;

import com.nj.baijiayun.module_public.fragment.LoginByCodeFragment;

import dagger.android.AndroidInjector;

public interface LoginByCodeFragmentSubcomponent extends AndroidInjector<LoginByCodeFragment> {
    abstract class LoginByCodeFragmentSubcomponentFactory extends AndroidInjector.Builder<LoginByCodeFragment> {
    }
}
