/*
 * Scrolls the UserFragment's scrollView back to its top-left origin when a non-null true value is
 * observed; null and false leave the scroll position in place.
 */
package com.nj.baijiayun.module_main.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

 class ScrollToTopObserver implements Observer<Boolean> {
     final UserFragment fragment;

     ScrollToTopObserver(UserFragment fragment) {
         this.fragment = fragment;
     }

     @Override
     public void onChanged(@Nullable Boolean aBoolean) {
         if (aBoolean != null && aBoolean)
             fragment.scrollView.scrollTo(0, 0);
     }
 }
