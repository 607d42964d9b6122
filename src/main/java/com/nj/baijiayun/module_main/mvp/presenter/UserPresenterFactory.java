/*
 * Dagger factory for the user presenter. create() only stores the two providers, and each get()
 * asks both providers for an API and builds a new UserPresenterImpl from them.
 */
package com.nj.baijiayun.module_main.mvp.presenter;

import com.nj.baijiayun.module_main.api.MainApi;
import com.nj.baijiayun.module_main.mvp.contract.UserPresenter;
import com.nj.baijiayun.module_public.api.CouponApi;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class UserPresenterFactory implements Factory<UserPresenter> {
    private final Provider<MainApi> mainApiProvider;
    private final Provider<CouponApi> couponApiProvider;

    private UserPresenterFactory(Provider<MainApi> mainApiProvider, Provider<CouponApi> couponApiProvider) {
        this.mainApiProvider = mainApiProvider;
        this.couponApiProvider = couponApiProvider;
    }

    public static UserPresenterFactory create(Provider<MainApi> mainApiProvider, Provider<CouponApi> couponApiProvider) {
        return new UserPresenterFactory(mainApiProvider, couponApiProvider);
    }

    @Override
    public UserPresenter get() {
        // Nothing is cached here, so every call yields a separate presenter; whether the two APIs
        // are shared depends on the providers given to create().
        return new UserPresenterImpl(mainApiProvider.get(), couponApiProvider.get());
    }
}
