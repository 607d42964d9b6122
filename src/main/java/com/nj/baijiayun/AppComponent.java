/*
 * A Dagger injector for BaseApp; its builder takes the Application, and build() then yields the
 * component.
 */
package com.nj.baijiayun;

import android.app.Application;

import com.nj.baijiayun.module_public.BaseApp;

import dagger.android.AndroidInjector;

/**
 * The app's injection root (written by hand in AppComponentImpl).
 */
public interface AppComponent extends AndroidInjector<BaseApp> {
    interface AppComponentBuilder {
        AppComponentBuilder application(Application application);

        AppComponent build();
    }
}
