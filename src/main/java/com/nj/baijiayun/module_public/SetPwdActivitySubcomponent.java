/*
 * Dagger subcomponent that injects SetPwdActivity; its abstract builder is implemented by Dagger.
 */
package com.nj.baijiayun.module_public;

import com.nj.baijiayun.module_public.ui.SetPwdActivity;

import dagger.android.AndroidInjector;

public interface SetPwdActivitySubcomponent extends AndroidInjector<SetPwdActivity> {
    abstract class SetPwdActivitySubcomponentFactory extends AndroidInjector.Builder<SetPwdActivity> {
    }
}
