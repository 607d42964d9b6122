/*
 * Handles the result of a password-login request sent by PwdLoginPresenter. On success it closes
 * the loading indicator, saves the returned user data and routes to the home screen. On failure it
 * closes the indicator and shows the error text. The success path casts the presenter's view to a
 * support Fragment to finish its host Activity, so that view must be a Fragment.
 */
package com.nj.baijiayun.module_public.presenter;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nj.baijiayun.module_public.bean.response.LoginRes;
import com.nj.baijiayun.module_common.base.ResultObserver;
import com.nj.baijiayun.module_public.helper.UserManager;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.disposables.Disposable;

class PwdLoginObserver extends ResultObserver<LoginRes> {

    final PwdLoginPresenter presenter;

    PwdLoginObserver(PwdLoginPresenter presenter) {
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
        // User data is saved before the route is built and the Activity is finished.
        UserManager.getInstance().saveUserInfo((Object) loginRes.getData());
        ARouter.getInstance().build("/main/home")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
        ((Fragment) presenter.mView).getActivity().finish();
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
