/*
 * Drives the password-reset screen through two calls. sendResetCode requests an SMS code for the
 * entered phone, and resetPassword submits the phone, the new password and that code. Each call
 * first checks its inputs in the view and shows a message instead of sending when one is empty.
 * ResetPwdObserver and SendCodeObserver handle the results.
 */
package com.nj.baijiayun.module_public.presenter;

import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.mvp.contract.ResetPwdBasePresenter;

import com.nj.baijiayun.basic.utils.StringUtils;

import javax.inject.Inject;

public class ResetPwdPresenter extends ResetPwdBasePresenter {

    @Inject
    CouponApi api;

    @Inject
    ResetPwdPresenter() {

    }

    @Override
    public void resetPassword() {

        // The checks run in the order phone, code, new password, and only the first empty one is
        // reported.
        if (StringUtils.isEmpty((CharSequence) mView.getPhone())) {
            mView.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_phone));
            return;
        }
        if (StringUtils.isEmpty((CharSequence) mView.getCodeStr())) {
            mView.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_code));
            return;
        }
        if (StringUtils.isEmpty((CharSequence) mView.getNewPwd())) {
            mView.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_pwd));
            return;
        }
        mView.showLoadV();
        submitRequest(api.resetPwd(mView.getPhone(),
                mView.getNewPwd(), mView.getCodeStr()),
                new ResetPwdObserver(this));

    }

    @Override
    public void sendResetCode() {
        if (StringUtils.isEmpty((CharSequence) mView.getPhone())) {
            mView.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_phone));
            // Ending the countdown on this early return matches what SendCodeObserver does when
            // the request fails.
            mView.endCountDown();
            return;
        }
        submitRequest(api.sendSmsCode(mView.getPhone(), "getPassword"),
                new SendCodeObserver(this));
    }
}
