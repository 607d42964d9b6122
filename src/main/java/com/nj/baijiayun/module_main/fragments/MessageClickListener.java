/*
 * Handles taps on the home title bar's message icon: it returns at once when no user is logged in,
 * and otherwise opens the message page URL through AccountHelper.
 */
package com.nj.baijiayun.module_main.fragments;

import android.view.View;

import com.nj.baijiayun.module_public.config.UrlConfig;
import com.nj.baijiayun.module_public.utils.AccountHelper;

 class MessageClickListener implements View.OnClickListener {
     final HomeMainFragment fragment;

     MessageClickListener(HomeMainFragment fragment) {
         this.fragment = fragment;
     }

     @Override
     public void onClick(View view) {
         if (AccountHelper.isNotLogin())
             return;
         AccountHelper.openUrl(UrlConfig.getMessageUrl());
     }
 }
