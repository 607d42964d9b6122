/*
 * Dagger factory for HomePresenter. Each get makes a new HomePresenterImpl, taking MainApi and
 * CouponApi from their providers at that moment.
 */
package com.nj.baijiayun.module_main.mvp.presenter;

import com.nj.baijiayun.module_main.api.MainApi;
import com.nj.baijiayun.module_main.mvp.contract.HomePresenter;
import com.nj.baijiayun.module_public.api.CouponApi;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class HomePresenterFactory implements Factory<HomePresenter> {
    private final Provider<MainApi> mainApiProvider;
    private final Provider<CouponApi> couponApiProvider;

    private HomePresenterFactory(Provider<MainApi> mainApiProvider, Provider<CouponApi> couponApiProvider) {
        this.mainApiProvider = mainApiProvider;
        this.couponApiProvider = couponApiProvider;
    }

    public static HomePresenterFactory create(Provider<MainApi> mainApiProvider, Provider<CouponApi> couponApiProvider) {
        return new HomePresenterFactory(mainApiProvider, couponApiProvider);
    }

    @Override
    public HomePresenter get() {
        // The constructor is package-private, so the presenter is created from inside this
        // package.
        return new HomePresenterImpl(mainApiProvider.get(), couponApiProvider.get());
    }
}
