/*
 * Dagger factory for the set-password presenter: create wraps a CouponApi provider, and each get()
 * returns a new SetPwdPresenterImpl built from the api the provider gives at that moment.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.mvp.contract.SetPwdPresenter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SetPwdPresenterFactory implements Factory<SetPwdPresenter> {
    private final Provider<CouponApi> apiProvider;

    /**
     * The constructor is private, so callers go through create.
     */
    private SetPwdPresenterFactory(Provider<CouponApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    public static SetPwdPresenterFactory create(Provider<CouponApi> apiProvider) {
        return new SetPwdPresenterFactory(apiProvider);
    }

    @Override
    public SetPwdPresenter get() {
        return new SetPwdPresenterImpl(apiProvider.get());
    }
}
