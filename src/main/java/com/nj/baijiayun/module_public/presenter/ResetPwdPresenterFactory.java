/*
 * Builds a ResetPwdPresenter with its no-argument constructor, then sets its api field from the
 * supplied provider. Each get call yields a new presenter and pulls one CouponApi from the
 * provider.
 */
package com.nj.baijiayun.module_public.presenter;

import com.nj.baijiayun.module_public.api.CouponApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResetPwdPresenterFactory implements Factory<ResetPwdPresenter> {
  private final Provider<CouponApi> apiProvider;

  public ResetPwdPresenterFactory(Provider<CouponApi> apiProvider) {  
    this.apiProvider = apiProvider;
  }

  public static ResetPwdPresenterFactory create(Provider<CouponApi> apiProvider) {  
    return new ResetPwdPresenterFactory(apiProvider);
  }

  @Override
  public ResetPwdPresenter get() {  
    return provideInstance(apiProvider);
  }

  public static ResetPwdPresenter provideInstance(Provider<CouponApi> apiProvider) {  
    ResetPwdPresenter instance = new ResetPwdPresenter();
    // The constructor takes no arguments, so api is set afterwards.
    ResetPwdPresenterMembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }
}
