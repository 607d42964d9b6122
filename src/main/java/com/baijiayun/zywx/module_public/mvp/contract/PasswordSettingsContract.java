/*
 * initPageType must be called first. It stores the page type plus the code, openid and third-party
 * type that later submits use, and picks the form to show. handleSubmit checks the input and
 * reports problems through the toast callbacks before sending any request. handleSendCode starts
 * the countdown.
 */
package com.baijiayun.zywx.module_public.mvp.contract;

import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.BaseView;
import com.baijiayun.basic.mvp.IBasePresenter;

/**
 * The password page: 1 bind a phone (third-party login), 2 find the password, 3 the first password
 * after a code login, else set the password with a code.
 */
public interface PasswordSettingsContract {

    interface IPasswordSettingsView extends BaseView {
        void showSetPwdViewFirst();

        void showSetPwdView();

        void finishWork();

        void showBindPhoneView();

        void showFindPwdView();

        void beginCountDown();

        void endCountDown();

        void showPasswordEmptyToast();

        void showPasswordNotEqualsToast();

        void showPasswordAndCodeEmptyToast();

        /**
         * Called only after the server has verified the code. It carries the openid and
         * third-party type kept from initPageType.
         */
        void bindPhone(String phone, String code, String openid, String thirdType);
    }

    abstract class PasswordSettingsPresenter extends IBasePresenter<IPasswordSettingsView, BaseModel> {
        public static final int TYPE_BIND_PHONE = 1;
        public static final int TYPE_FIND_PASSWORD = 2;
        public static final int TYPE_FIRST_PASSWORD = 3;

        public abstract void initPageType(int type, String code, String phone, String openid, String thirdType);

        public abstract void handleSubmit(String phone, String code, String password, String confirmPassword);

        public abstract void handleSendCode(String phone);
    }
}
