/*
 * Presenter contract behind the login screen's QQ and WeChat buttons; LoginPresenterImpl answers
 * each one with a toast.
 */
package com.nj.baijiayun.module_public.mvp.login;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

/**
 * Social login of the login screen.
 */
public abstract class LoginPresenter extends BasePresenter<LoginView> {
    public abstract void loginByQq();

    public abstract void loginByWechat();
}
