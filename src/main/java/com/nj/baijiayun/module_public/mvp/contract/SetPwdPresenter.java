/*
 * Presenter contract for setting a password; SetPwdPresenterImpl sends it to the server.
 */
package com.nj.baijiayun.module_public.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

public abstract class SetPwdPresenter extends BasePresenter<SetPwdView> {
    public abstract void submitPwd();
}
