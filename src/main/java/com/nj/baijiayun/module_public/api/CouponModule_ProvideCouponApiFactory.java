/*
 * Dagger factory for CouponApi. Each get() takes the Retrofit instance from the provider and has
 * it create a proxy that implements the interface's annotated methods.
 */
package com.nj.baijiayun.module_public.api;

import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class CouponModule_ProvideCouponApiFactory implements Factory<CouponApi> {
    private final Provider<Retrofit> retrofitProvider;

    private CouponModule_ProvideCouponApiFactory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    public static CouponModule_ProvideCouponApiFactory create(Provider<Retrofit> retrofitProvider) {
        return new CouponModule_ProvideCouponApiFactory(retrofitProvider);
    }

    @Override
    public CouponApi get() {
        // Nothing is cached here, so each call creates a new proxy.
        return retrofitProvider.get().create(CouponApi.class);
    }
}
