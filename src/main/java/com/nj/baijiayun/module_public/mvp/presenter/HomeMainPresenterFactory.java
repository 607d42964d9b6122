/*
 * Dagger factory for the home list presenter. create wraps a CouponApi provider, and each get()
 * builds a new HomeMainPresenterImpl with the api the provider returns at that moment, so no
 * instance is shared between calls.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.mvp.contract.HomeMainPresenter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class HomeMainPresenterFactory implements Factory<HomeMainPresenter> {
    private final Provider<CouponApi> apiProvider;

    private HomeMainPresenterFactory(Provider<CouponApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    public static HomeMainPresenterFactory create(Provider<CouponApi> apiProvider) {
        return new HomeMainPresenterFactory(apiProvider);
    }

    @Override
    public HomeMainPresenter get() {
        return new HomeMainPresenterImpl(apiProvider.get());
    }
}
