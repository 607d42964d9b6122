/*
 * Builds a PwdLoginPresenter with its no-argument constructor, then sets its api field from the
 * supplied provider. Each get call yields a new presenter and pulls one CouponApi from the
 * provider.
 */
package com.nj.baijiayun.module_public.presenter;

import com.nj.baijiayun.module_public.api.CouponApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PwdLoginPresenterFactory implements Factory<PwdLoginPresenter> {
  private final Provider<CouponApi> apiProvider;

  public PwdLoginPresenterFactory(Provider<CouponApi> apiProvider) {  
    this.apiProvider = apiProvider;
  }

  public static PwdLoginPresenterFactory create(Provider<CouponApi> apiProvider) {  
    return new PwdLoginPresenterFactory(apiProvider);
  }

  @Override
  public PwdLoginPresenter get() {  
    return provideInstance(apiProvider);
  }

  public static PwdLoginPresenter provideInstance(Provider<CouponApi> apiProvider) {  
    PwdLoginPresenter instance = new PwdLoginPresenter();
    // The constructor takes no arguments, so api is set afterwards.
    PwdLoginPresenterMembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }
}
