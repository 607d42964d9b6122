/*
 * Handles the login-code SMS request for SmsLoginPresenter. Success does nothing, while failure
 * shows the error text and stops the view's countdown, matching what sendLoginCode does for an
 * empty phone. No loading indicator is touched, as none is shown before this request.
 */
package com.nj.baijiayun.module_public.presenter;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_common.base.ResultObserver;

import io.reactivex.disposables.Disposable;

class SmsLoginSendCodeObserver extends ResultObserver<BaseResult> {
    final SmsLoginPresenter presenter;

    SmsLoginSendCodeObserver(SmsLoginPresenter presenter) {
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

    }

    @Override
    public void onFailure(Exception e) {
        presenter.mView.showToastMsg(e.getMessage());
        presenter.mView.stopCountDown();
    }

    @Override
    public void onComplete() {

    }
}
