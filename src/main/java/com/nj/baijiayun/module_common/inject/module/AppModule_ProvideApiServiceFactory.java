/*
 * Dagger factory for Retrofit: create() always returns one shared factory, and each get() asks
 * HttpClient.getInstance() for its Retrofit, with no caching here.
 */
package com.nj.baijiayun.module_common.inject.module;

import com.nj.baijiayun.lib_http.client.HttpClient;

import dagger.internal.Factory;
import retrofit2.Retrofit;

public final class AppModule_ProvideApiServiceFactory implements Factory<Retrofit> {
    private static final AppModule_ProvideApiServiceFactory INSTANCE = new AppModule_ProvideApiServiceFactory();

    public static AppModule_ProvideApiServiceFactory create() {
        return INSTANCE;
    }

    @Override
    public Retrofit get() {
        return HttpClient.getInstance().getRetrofit();
    }
}
