/*
 * Runs the password page according to its type. initPageType stores the type and its data and
 * picks the form. handleSubmit checks the input for that type and sends the matching request.
 * handleSendCode asks for a code with the type's purpose. Bind-phone only verifies the code and
 * hands the phone back to the view to bind. The other types set or reset the password and close
 * the page on success through a shared observer.
 */
package com.baijiayun.zywx.module_public.mvp.presenter;

import android.text.TextUtils;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.utils.PhoneUtils;
import com.baijiayun.zywx.module_public.api.PublicApiService;
import com.baijiayun.zywx.module_public.mvp.contract.PasswordSettingsContract;

import www.baijiayun.zywx.module_common.api.CodeService;

public class PasswordSettingsPresenter extends PasswordSettingsContract.PasswordSettingsPresenter {
    /**
     * Set only by initPageType. Before that it is 0, which behaves like the default set-password
     * type.
     */
    private int mType;
    /**
     * The code kept from initPageType, used only by the first-password submit.
     */
    private String mCode;
    private String mOpenid;
    private String mThirdType;

    public PasswordSettingsPresenter(PasswordSettingsContract.IPasswordSettingsView view) {
        mView = view;
    }

    private PublicApiService api() {
        return HttpManager.newInstance().getService(PublicApiService.class);
    }

    @Override
    public void initPageType(int type, String code, String phone, String openid, String thirdType) {
        mType = type;
        mCode = code;
        mOpenid = openid;
        mThirdType = thirdType;
        switch (type) {
            case TYPE_BIND_PHONE:
                mView.showBindPhoneView();
                break;
            case TYPE_FIND_PASSWORD:
                mView.showFindPwdView();
                break;
            case TYPE_FIRST_PASSWORD:
                mView.showSetPwdViewFirst();
                break;
            default:
                mView.showSetPwdView();
                break;
        }
    }

    private String codeType() {
        // Type 1 gives bind, 2 gives getPassword, and 3 or any other value gives setPassword. The
        // same value is used to send a code and to verify it.
        return mType == TYPE_BIND_PHONE ? "bind" : mType == TYPE_FIND_PASSWORD ? "getPassword" : "setPassword";
    }

    @Override
    public void handleSubmit(final String phone, final String code, String password, String confirmPassword) {
        // The first-password page checks no phone or typed code. It sends the code kept from
        // initPageType together with the new password.
        if (mType == TYPE_FIRST_PASSWORD) {
            if (TextUtils.isEmpty(password)) {
                mView.showPasswordEmptyToast();
            } else if (!password.equals(confirmPassword)) {
                mView.showPasswordNotEqualsToast();
            } else {
                HttpManager.newInstance().commonRequest(api().setPassword(mCode, password), finishing());
            }
            return;
        }
        // For the other types the phone is checked first, for empty and then for format, before
        // any code or password.
        if (TextUtils.isEmpty(phone)) {
            mView.showToastMsg("手机号不能为空");
        } else if (!PhoneUtils.newInstance().isMobileNO(phone)) {
            mView.showToastMsg("手机号不正确");
        } else if (mType == TYPE_BIND_PHONE) {
            // Bind-phone needs only the code, with no password.
            if (TextUtils.isEmpty(code)) {
                mView.showPasswordAndCodeEmptyToast();
                return;
            }
            HttpManager.newInstance().commonRequest(HttpManager.newInstance().getService(CodeService.class)
                    .verifyCode(code, phone, codeType()), new PublicObserver<Result>(this, mView, "") {
                @Override
                public void onSuccess(Result result) {
                    // Passes on the kept openid and third-party type so the view can finish the
                    // third-party bind.
                    mView.bindPhone(phone, code, mOpenid, mThirdType);
                }
            });
        } else if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            mView.showPasswordAndCodeEmptyToast();
        } else if (mType == TYPE_FIND_PASSWORD) {
            // Find-password resets by phone, code and new password. It has no confirm-field check,
            // unlike the first-password path.
            HttpManager.newInstance().commonRequest(api().forgetPassword(phone, code, password), finishing());
        } else {
            // The default type sets the password with the code the user typed.
            HttpManager.newInstance().commonRequest(api().setPassword(code, password), finishing());
        }
    }

    /**
     * A new observer for each request. Success shows a toast and then closes the page.
     */
    private PublicObserver<Result> finishing() {
        return new PublicObserver<Result>(this, mView, "") {
            @Override
            public void onSuccess(Result result) {
                mView.showToastMsg("密码设置成功");
                mView.finishWork();
            }
        };
    }

    @Override
    public void handleSendCode(String phone) {
        // The countdown starts first. A failed send stops it and shows the server message.
        mView.beginCountDown();
        HttpManager.newInstance().commonRequest(HttpManager.newInstance().getService(CodeService.class).sendCode(phone, codeType()),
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
}
