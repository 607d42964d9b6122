/*
 * mLoginType holds the current mode and picks the endpoint when each request is made.
 * changeLoginType flips the mode and updates the view. A successful login stores the user through
 * UserManager and saves the phone before telling the view. Third-party login uses the same success
 * path. On failure it hands the openid and type back so the view can continue, for example by
 * binding a phone.
 */
package com.baijiayun.zywx.module_public.mvp.presenter;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.zywx.module_public.api.PublicApiService;
import com.baijiayun.zywx.module_public.bean.LoginBean;
import com.baijiayun.zywx.module_public.mvp.contract.LoginController;
import com.nj.baijiayun.module_public.helper.UserManager;

import www.baijiayun.zywx.module_common.api.CodeService;

/**
 * Logs in by code or password and keeps the user; a first code login goes on to set a password.
 */
public class LoginPresent extends LoginController.LoginPresenter {
    /**
     * Starts in code mode, and only changeLoginType changes it.
     */
    private int mLoginType = TYPE_CODE;

    public LoginPresent(LoginController.LoginView view) {
        mView = view;
    }

    private PublicApiService api() {
        return HttpManager.newInstance().getService(PublicApiService.class);
    }

    @Override
    public void login(final String phone, final String pwdOrCode) {
        // The mode is read once here, so flipping it while the request runs does not change how
        // this result is handled.
        final boolean byCode = mLoginType == TYPE_CODE;
        HttpManager.newInstance().commonRequest(byCode ? api().codeLogin(phone, pwdOrCode) : api().login(phone, pwdOrCode),
                new PublicObserver<Result<LoginBean>>(this, mView, "登录中...") {
                    @Override
                    public void onSuccess(Result<LoginBean> result) {
                        UserManager.getInstance().saveCourseScreensLogin(result.getData().toUserLoginBean());
                        mView.savePhone(phone);
                        // Only a new account from a code login goes to the password page, with the
                        // code and phone it used. loginFinish is still called afterwards.
                        if (byCode && result.getData().isNew()) {
                            mView.jumpToPasswordPage(pwdOrCode, phone);
                        }
                        mView.loginFinish(result);
                    }
                });
    }

    @Override
    public void sendCode(String phone) {
        // The countdown starts before the request so the send button is blocked at once. A failure
        // ends the countdown and then shows the server message.
        mView.beginCountDown();
        HttpManager.newInstance().commonRequest(HttpManager.newInstance().getService(CodeService.class).sendCode(phone, "login"),
                new PublicObserver<Result>(this, mView, null) {
                    @Override
                    public void onSuccess(Result result) {
                        mView.showToastMsg("验证码已发送");
                    }

                    @Override
                    public void onFail(ApiException e) {
                        mView.endCountDown();
                        super.onFail(e);
                    }
                });
    }

    @Override
    public void changeLoginType() {
        // Toggles between the two constants: 1 becomes 2 and 2 becomes 1.
        mLoginType = mLoginType == TYPE_CODE ? TYPE_PASSWORD : TYPE_CODE;
        if (mLoginType == TYPE_CODE) {
            mView.showCodeLoginView();
        } else {
            // Leaving code mode stops any countdown that is running.
            mView.endCountDown();
            mView.showPwdLoginView();
        }
        mView.updateLoginType(mLoginType);
    }

    @Override
    public void handleForgetClick() {
        // The forgot-password tap is ignored in code mode.
        if (mLoginType == TYPE_PASSWORD) {
            mView.startForgetActivity();
        }
    }

    @Override
    public void oauthLogin(String thirtype, String openid) {
        // A null code and phone make this a plain third-party login with no phone to bind.
        oauthLogin(null, null, openid, thirtype);
    }

    @Override
    public void oauthLogin(String code, final String phone, final String openid, final String thirtype) {
        HttpManager.newInstance().commonRequest(api().oauthLogin(openid, thirtype, phone, code),
                new PublicObserver<Result<LoginBean>>(this, mView, "登录中...") {
                    @Override
                    public void onSuccess(Result<LoginBean> result) {
                        UserManager.getInstance().saveCourseScreensLogin(result.getData().toUserLoginBean());
                        // The phone is saved only when the server returned one.
                        if (result.getData().getUser_phone() != null) {
                            mView.savePhone(result.getData().getUser_phone());
                        }
                        mView.oauthLoginSuccess(result);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Code 210 skips the toast. Every failure, 210 included, still reaches
                        // oauthLoginFails with its code, so the view decides what happens next.
                        if (e.getCode() != 210) {
                            super.onFail(e);
                        }
                        mView.oauthLoginFails(e.getMessage(), e.getCode(), openid, thirtype);
                    }
                });
    }
}
