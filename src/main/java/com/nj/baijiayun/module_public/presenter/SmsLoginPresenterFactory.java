/*
 * Builds an SmsLoginPresenter with its no-argument constructor, then sets its api field from the
 * supplied provider. Each get call yields a new presenter and pulls one CouponApi from the
 * provider.
 */
package com.nj.baijiayun.module_public.presenter;

import com.nj.baijiayun.module_public.api.CouponApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SmsLoginPresenterFactory implements Factory<SmsLoginPresenter> {
  private final Provider<CouponApi> apiProvider;

  public SmsLoginPresenterFactory(Provider<CouponApi> apiProvider) {  
    this.apiProvider = apiProvider;
  }

  public static SmsLoginPresenterFactory create(Provider<CouponApi> apiProvider) {  
    return new SmsLoginPresenterFactory(apiProvider);
  }

  @Override
  public SmsLoginPresenter get() {  
    return provideInstance(apiProvider);
  }

  public static SmsLoginPresenter provideInstance(Provider<CouponApi> apiProvider) {  
    SmsLoginPresenter instance = new SmsLoginPresenter();
    // The constructor takes no arguments, so api is set afterwards.
    SmsLoginPresenterMembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }
}
