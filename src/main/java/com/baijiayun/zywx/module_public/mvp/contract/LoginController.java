/*
 * Declares what the login view can do and what its presenter can do. The presenter holds the
 * current login type, one of the two constants below, and tells the view which form to show, when
 * to run the code countdown and which page comes next.
 */
package com.baijiayun.zywx.module_public.mvp.contract;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.BaseView;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.zywx.module_public.bean.LoginBean;

/**
 * The login screen: by SMS code (first) or by password, or by a third-party account.
 */
public interface LoginController {

    interface LoginView extends BaseView {
        void loginFinish(Result<LoginBean> result);

        void oauthLoginSuccess(Result<LoginBean> result);

        /**
         * The openid and third-party type come back with the error so the view can carry them on,
         * for example to a bind-phone page.
         */
        void oauthLoginFails(String errmsg, int code, String openid, String thirtype);

        void showPwdLoginView();

        void showCodeLoginView();

        void updateLoginType(int newType);

        void beginCountDown();

        void endCountDown();

        void jumpToPasswordPage(String code, String phone);

        void savePhone(String phone);

        void startForgetActivity();
    }

    abstract class LoginPresenter extends IBasePresenter<LoginView, BaseModel> {
        public static final int TYPE_CODE = 1;
        public static final int TYPE_PASSWORD = 2;

        public abstract void login(String phone, String pwdOrCode);

        public abstract void sendCode(String phone);

        public abstract void changeLoginType();

        public abstract void handleForgetClick();

        public abstract void oauthLogin(String thirtype, String openid);

        /**
         * The two-argument overload in the presenter calls this one with a null code and phone.
         */
        public abstract void oauthLogin(String code, String phone, String openid, String thirtype);
    }
}
