/*
 * Checks the phone and password entered in the view. Only when both are non-empty does it show a
 * loading indicator and submit a password-login call, whose result PwdLoginObserver handles.
 */
package com.nj.baijiayun.module_public.presenter;

import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.mvp.contract.PwdLoginBasePresenter;

import com.nj.baijiayun.basic.utils.StringUtils;

import javax.inject.Inject;

public class PwdLoginPresenter extends PwdLoginBasePresenter {

    @Inject
    CouponApi api;

    @Inject
    public PwdLoginPresenter() {

    }

    @Override
    public void submitPwdLogin() {

        // Each failed check shows its own message and returns before the loading indicator is
        // shown, so nothing is left to close.
        if (StringUtils.isEmpty((CharSequence) mView.getPhone())) {
            mView.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_phone));
            return;
        }

        if (StringUtils.isEmpty((CharSequence) mView.getPwd())) {
            mView.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_pwd));
            return;
        }

        mView.showLoadV();
        submitRequest(api.pwdLogin(mView.getPhone(),
                mView.getPwd(),
                1),
                new PwdLoginObserver(this));

    }
}
