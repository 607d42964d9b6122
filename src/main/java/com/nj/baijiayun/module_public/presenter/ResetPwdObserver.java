/*
 * Handles the result of a password-reset request from ResetPwdPresenter. On success it closes the
 * loading indicator, shows a success message and finishes the screen. On failure it closes the
 * indicator and shows the error text.
 */
package com.nj.baijiayun.module_public.presenter;

import android.app.Activity;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_common.base.ResultObserver;

import io.reactivex.disposables.Disposable;

class ResetPwdObserver extends ResultObserver<BaseResult> {
    final ResetPwdPresenter presenter;

    ResetPwdObserver(ResetPwdPresenter presenter) {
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
    public void onSuccess(BaseResult baseResult) {
        presenter.mView.closeLoadV();
        // After the message, the view is cast to Activity and finished, so this path needs the
        // reset view to be an Activity.
        presenter.mView.showToastMsg("找回密码成功");
        ((Activity) presenter.mView).finish();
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
