/*
 * Dagger Android subcomponent that injects MainActivity, with its nested injector factory.
 */
package com.nj.baijiayun.module_main;

import com.nj.baijiayun.module_main.MainActivity;

import dagger.android.AndroidInjector;

public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    abstract class MainActivitySubcomponentFactory extends AndroidInjector.Builder<MainActivity> {
    }
}
