/*
 * Reacts to the pay_success event for AppointCourseRecordFragment: only a non-null true value
 * marks the page ready and reloads it, and null or false is ignored.
 */
package com.nj.baijiayun.module_main.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

 class PaySuccessObserver implements Observer<Boolean> {
     final AppointCourseRecordFragment fragment;

     PaySuccessObserver(AppointCourseRecordFragment fragment) {
         this.fragment = fragment;
     }

     @Override
     public void onChanged(@Nullable Boolean aBoolean) {
         if (aBoolean != null && aBoolean) {
             fragment.urlReady = true;
             fragment.loadUrl();
         }
     }
 }
