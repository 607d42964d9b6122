/*
 * Presenter contract for the password login; its view, PwdLoginView, supplies the phone and
 * password.
 */
package com.nj.baijiayun.module_public.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

public abstract class PwdLoginBasePresenter extends BasePresenter<PwdLoginView> {
    public abstract void submitPwdLogin();
}
