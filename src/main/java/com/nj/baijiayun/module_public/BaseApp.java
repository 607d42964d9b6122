/*
 * Starts the app in order: the instance is published, then the Dagger graph from AppComponentImpl
 * injects the application, then the router and player SDK are set up and the saved user is
 * restored. Finally a listener turns every LoginRequiredEvent into a logout followed by the
 * not-logged-in check.
 */
package com.nj.baijiayun.module_public;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.AppComponentImpl;
import com.nj.baijiayun.basic.bus.EventBus;
import com.nj.baijiayun.module_common.event.LoginRequiredEvent;
import com.nj.baijiayun.module_public.helper.UserManager;
import com.nj.baijiayun.module_public.utils.AccountHelper;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The Application: builds the injection graph (AppComponentImpl), starts the router and sends the
 * user to the login page when the backend asks for a login.
 */
public class BaseApp extends DaggerApplication {
    private static BaseApp instance;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before everything else because UserManager reaches preferences through
        // getInstance(), and restore() below relies on that.
        instance = this;
        super.onCreate();
        ARouter.init(this);
        new com.baijiayun.BJYPlayerSDK.Builder(this).build();
        UserManager.getInstance().restore();
        // The subscription is never disposed, so it lasts as long as the process. Handling moves
        // to the main thread before logout posts its state and the login check runs.
        EventBus.getInstance().toObservable(LoginRequiredEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    UserManager.getInstance().logout();
                    AccountHelper.checkNotLogin();
                });
    }

    @Override
    protected AndroidInjector<BaseApp> applicationInjector() {
        return AppComponentImpl.builder().application(this).build();
    }
}
