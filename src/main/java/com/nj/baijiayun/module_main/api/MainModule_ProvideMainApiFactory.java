/*
 * Dagger factory that builds MainApi from the Retrofit the provider supplies.
 */
package com.nj.baijiayun.module_main.api;

import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class MainModule_ProvideMainApiFactory implements Factory<MainApi> {
    private final Provider<Retrofit> retrofitProvider;

    private MainModule_ProvideMainApiFactory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    public static MainModule_ProvideMainApiFactory create(Provider<Retrofit> retrofitProvider) {
        return new MainModule_ProvideMainApiFactory(retrofitProvider);
    }

    @Override
    public MainApi get() {
        // Each get asks the provider for Retrofit and creates a new proxy for MainApi; nothing is
        // cached in this class.
        return retrofitProvider.get().create(MainApi.class);
    }
}
