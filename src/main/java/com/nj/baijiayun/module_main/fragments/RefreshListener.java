/*
 * Forwards pull-to-refresh on the home list to the fragment's mPresenter as loadData(false),
 * unlike the true passed for the first load and for retry.
 */
package com.nj.baijiayun.module_main.fragments;

import com.nj.baijiayun.refresh.smartrv.NxRefreshLayout;
import com.nj.baijiayun.refresh.smartrv.NxRefreshListener;

 class RefreshListener implements NxRefreshListener {
     final HomeMainFragment fragment;

     RefreshListener(HomeMainFragment fragment) {
         this.fragment = fragment;
     }

     @Override
     public void onRefresh(NxRefreshLayout layout) {
         fragment.mPresenter.loadData(false);
     }

     @Override
     public void onLoadMore(NxRefreshLayout layout) {

     }
 }
