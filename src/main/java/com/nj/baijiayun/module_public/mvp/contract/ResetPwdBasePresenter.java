/*
 * Presenter contract for resetting a password: one call sends the SMS code, the other submits the
 * reset.
 */
package com.nj.baijiayun.module_public.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

public abstract class ResetPwdBasePresenter extends BasePresenter<ResetPwdView> {
    public abstract void resetPassword();

    public abstract void sendResetCode();
}
