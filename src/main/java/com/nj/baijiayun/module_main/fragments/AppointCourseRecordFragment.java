/*
 * Shows the appointment-record web page in a web view fragment, gating each load on a ready flag.
 * Both processLogic and a pay-success event set that flag, so the page loads once setup has run
 * and loads again after each payment reported as successful.
 */
package com.nj.baijiayun.module_main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.nj.baijiayun.basic.utils.EventBusHelper;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_public.config.UrlConfig;
import com.nj.baijiayun.module_public.temple.BaseAppWebViewFragment;

public class AppointCourseRecordFragment extends BaseAppWebViewFragment {

	/**
	 * Stays false until processLogic or PaySuccessObserver sets it; while it is false, loadUrl
	 * does nothing.
	 */
	boolean urlReady = false;

	@Override
	public void processLogic(@Nullable Bundle savedInstanceState) {
		super.processLogic(savedInstanceState);
		urlReady = true;
		loadUrl();
	}

	@Override
	public void initListener() {
		super.initListener();
		EventBusHelper.get().with("pay_success", Boolean.class).observe(this, new PaySuccessObserver(this));
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main_fragment_appoint;
	}

	@Override
	public void loadUrl() {
		if (urlReady) {
			super.loadUrl();
		}
	}

	@Override
	public String getUrl() {
		return UrlConfig.getAppointRecordUrl();
	}

	@Override
	public boolean isLazyLoad() {
		return false;
	}
}
