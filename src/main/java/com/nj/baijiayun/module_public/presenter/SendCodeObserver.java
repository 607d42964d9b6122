/*
 * Handles the reset-code SMS request. Success does nothing, while failure shows the error text and
 * ends the view's countdown. No loading indicator is touched, because sendResetCode does not show
 * one.
 */
package com.nj.baijiayun.module_public.presenter;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_common.base.ResultObserver;

import io.reactivex.disposables.Disposable;

class SendCodeObserver extends ResultObserver<BaseResult> {
    final ResetPwdPresenter presenter;

    SendCodeObserver(ResetPwdPresenter presenter) {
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
        presenter.mView.endCountDown();
    }

    @Override
    public void onComplete() {

    }
}
