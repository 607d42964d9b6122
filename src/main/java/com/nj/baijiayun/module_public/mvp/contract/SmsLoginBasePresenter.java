/*
 * Presenter contract for the SMS code login: send the code, submit the login, or switch to the
 * password login.
 */
package com.nj.baijiayun.module_public.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

public abstract class SmsLoginBasePresenter extends BasePresenter<SmsLoginView> {
    public abstract void submitLogin();

    public abstract void goToPwdLogin();

    public abstract void sendLoginCode();
}
