/*
 * Dagger factory for the login presenter: each get() makes a new LoginPresenterImpl from the
 * CouponApi the provider returns at that moment, so nothing is cached.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.mvp.login.LoginPresenter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoginPresenterFactory implements Factory<LoginPresenter> {
    private final Provider<CouponApi> apiProvider;

    /**
     * The constructor is private, so instances come only from create.
     */
    private LoginPresenterFactory(Provider<CouponApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    public static LoginPresenterFactory create(Provider<CouponApi> apiProvider) {
        return new LoginPresenterFactory(apiProvider);
    }

    @Override
    public LoginPresenter get() {
        return new LoginPresenterImpl(apiProvider.get());
    }
}
