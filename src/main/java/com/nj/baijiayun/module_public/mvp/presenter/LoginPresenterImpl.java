/*
 * Both buttons go through socialLogin with the client's package name and display name. socialLogin
 * looks the client up through the package manager and answers only with a toast, in both cases.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.mvp.login.LoginPresenter;

/**
 * QQ / WeChat login needs the client app on the phone and the social login SDK, which this build
 * does not include: without the client the user is told to install it, with it that the login
 * is not available.
 */
public class LoginPresenterImpl extends LoginPresenter {
    private final CouponApi api;

    LoginPresenterImpl(CouponApi api) {
        this.api = api;
    }

    @Override
    public void loginByQq() {
        socialLogin("com.tencent.mobileqq", "QQ");
    }

    @Override
    public void loginByWechat() {
        socialLogin("com.tencent.mm", "微信");
    }

    private void socialLogin(String clientPackage, String name) {
        if (!isInstalled(clientPackage)) {
            mView.showToastMsg("请先安装" + name + "客户端");
        } else {
            mView.showToastMsg(name + "登录暂不可用");
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            ((Activity) mView).getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
