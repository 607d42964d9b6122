/*
 * Drives the SMS-login Fragment. sendLoginCode requests a login code for the entered phone,
 * submitLogin sends the phone and code once both are non-empty, and goToPwdLogin switches the host
 * LoginActivity to the password-login Fragment. Empty input shows a message and sends nothing.
 * SmsLoginObserver and SmsLoginSendCodeObserver handle the results.
 */
package com.nj.baijiayun.module_public.presenter;

import android.support.v4.app.Fragment;

import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.mvp.contract.SmsLoginBasePresenter;
import com.nj.baijiayun.module_public.fragment.LoginByPwdFragment;
import com.nj.baijiayun.module_public.ui.LoginActivity;

import com.nj.baijiayun.basic.utils.StringUtils;

import javax.inject.Inject;

public class SmsLoginPresenter extends SmsLoginBasePresenter {

    private int count = 0;

    @Inject
    CouponApi api;

    @Inject
    public SmsLoginPresenter() {

    }

    @Override
    public void submitLogin() {

        if (StringUtils.isEmpty((CharSequence) mView.getPhone())) {
            mView.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_phone));
            return;
        }

        // The phone is checked before the code, so only the first empty field is reported.
        if (StringUtils.isEmpty((CharSequence) mView.getCode())) {
            mView.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_code));
            return;
        }

        mView.showLoadV();
        submitRequest(api.smsLogin(mView.getPhone(), mView.getCode(), 2),
                new SmsLoginObserver(this));

    }

    /**
     * Casts both the view and its Activity, so this works only when the view is a Fragment hosted
     * by LoginActivity.
     */
    @Override
    public void goToPwdLogin() {
        ((LoginActivity) ((Fragment) mView).getActivity()).
                start(new LoginByPwdFragment());
    }

    @Override
    public void sendLoginCode() {
        if (StringUtils.isEmpty((CharSequence) mView.getPhone())) {
            mView.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_phone));
            mView.stopCountDown();
            return;
        }
        submitRequest(api.sendSmsCode(mView.getPhone(), "login"),new SmsLoginSendCodeObserver(this));
    }
}
