/*
 * Dagger subcomponent that injects ForgetPwdActivity; Dagger generates the implementation of its
 * abstract builder.
 */
package com.nj.baijiayun.module_public;

import com.nj.baijiayun.module_public.ui.ForgetPwdActivity;

import dagger.android.AndroidInjector;

public interface ForgetPwdActivitySubcomponent extends AndroidInjector<ForgetPwdActivity> {
    abstract class ForgetPwdActivitySubcomponentFactory extends AndroidInjector.Builder<ForgetPwdActivity> {
    }
}
