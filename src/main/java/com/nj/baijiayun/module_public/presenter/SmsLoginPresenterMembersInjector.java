/*
 * Sets the api field of an SmsLoginPresenter directly through injectApi, while injectMembers
 * leaves the instance unchanged.
 */
package com.nj.baijiayun.module_public.presenter;

import com.nj.baijiayun.module_public.api.CouponApi;

import dagger.MembersInjector;

public final class SmsLoginPresenterMembersInjector implements MembersInjector<SmsLoginPresenter> {

  public static void injectApi(SmsLoginPresenter instance, CouponApi api) {  
    instance.api = api;
  }

  @Override
  public void injectMembers(SmsLoginPresenter instance) {
  }
}
