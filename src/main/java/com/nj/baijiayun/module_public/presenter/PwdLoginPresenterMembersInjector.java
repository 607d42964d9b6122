/*
 * Sets the api field of a PwdLoginPresenter directly through injectApi, while injectMembers leaves
 * the instance unchanged.
 */
package com.nj.baijiayun.module_public.presenter;

import com.nj.baijiayun.module_public.api.CouponApi;

import dagger.MembersInjector;

public final class PwdLoginPresenterMembersInjector implements MembersInjector<PwdLoginPresenter> {

  public static void injectApi(PwdLoginPresenter instance, CouponApi api) {  
    instance.api = api;
  }

  @Override
  public void injectMembers(PwdLoginPresenter instance) {
  }
}
