/*
 * Handles the result of an SMS-code login from SmsLoginPresenter. On success it closes the loading
 * indicator, saves the returned user data and finishes the host Activity of the Fragment view. It
 * then branches on the saved user: new users go to the set-password screen with the SMS code, and
 * others go to the home screen. On failure it closes the indicator and shows the error.
 */
package com.nj.baijiayun.module_public.presenter;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nj.baijiayun.module_common.base.ResultObserver;
import com.nj.baijiayun.module_public.bean.response.LoginRes;
import com.nj.baijiayun.module_public.helper.UserManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.disposables.Disposable;

class SmsLoginObserver extends ResultObserver<LoginRes> {

    final SmsLoginPresenter presenter;

    SmsLoginObserver(SmsLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addSubscribe(d);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(LoginRes loginRes) {
        presenter.mView.closeLoadV();
        // Saving first matters, because the branch below reads isNewUser back from UserManager
        // rather than from loginRes.
        UserManager.getInstance().saveUserInfo((Object) loginRes.getData());
        ((Fragment) presenter.mView).getActivity().finish();

        // new users go on to set a password, passing along the SMS code
        if (UserManager.getInstance().getUserInfo().isNewUser()) {
            Postcard postcard = ARouter.getInstance().build("/public/set_pwd");
            postcard.withBoolean("isFromAppInner", false);
            postcard.withString("smsCode",presenter.mView.getCode());
            postcard.navigation();
        } else {
            // Uses the same CLEAR_TOP and SINGLE_TOP flags as password login.
            ARouter.getInstance().build("/main/home")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
        }
    }

    @Override
    public void onFailure(Exception e) {
        presenter.mView.closeLoadV();
        presenter.mView.showToastMsg(e.getMessage());
    }

    @Override
    public void onComplete() {
    }

}
