/*
 * Checks the password from the view, then sends it with the SMS code through CouponApi.setPwd. The
 * loading view is shown for the length of the request, and the result is reported as pwdSaved on
 * success or a toast on failure.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.basic.utils.StringUtils;
import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.mvp.contract.SetPwdPresenter;

import io.reactivex.disposables.Disposable;

public class SetPwdPresenterImpl extends SetPwdPresenter {
    private final CouponApi api;

    SetPwdPresenterImpl(CouponApi api) {
        this.api = api;
    }

    @Override
    public void submitPwd() {
        // Stops before any request when the password is empty; the view trims it, so a password of
        // spaces alone counts as empty.
        if (StringUtils.isEmpty(mView.getPwd())) {
            mView.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_pwd));
            return;
        }
        mView.showLoadV();
        submitRequest(api.setPwd(mView.getPwd(), mView.getSmsCode()), new SimpleResultObserver<BaseResult>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscribe(d);
            }

            @Override
            public void onSuccess(BaseResult result) {
                mView.closeLoadV();
                mView.pwdSaved();
            }

            @Override
            public void onFailure(Exception error) {
                // The loading view closes on both outcomes, so after a failed save the form can be
                // used for another try.
                mView.closeLoadV();
                mView.showToastMsg(error.getMessage());
            }
        });
    }
}
