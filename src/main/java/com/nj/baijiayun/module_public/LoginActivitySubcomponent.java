/*
 * Dagger subcomponent that injects LoginActivity; its abstract builder is implemented by Dagger.
 */
package com.nj.baijiayun.module_public;

import com.nj.baijiayun.module_public.ui.LoginActivity;

import dagger.android.AndroidInjector;

public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
    abstract class LoginActivitySubcomponentFactory extends AndroidInjector.Builder<LoginActivity> {
    }
}
