/*
 * Shows one agreement text in a TextView, chosen by the "protocol" intent extra. initParams reads
 * the key and initView sets the page title for the two known keys. initView also prepares
 * RichText's cache. initData then requests the text through CouponApi.getProtocol on the IO
 * scheduler, and ProtocolContentObserver receives the result. The request is bound to the activity
 * lifecycle, so it is disposed together with the activity.
 */
package com.nj.baijiayun.module_public.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.nj.baijiayun.basic.rxlife.RxLifeHelper;
import com.nj.baijiayun.lib_http.client.HttpClient;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.zzhoujay.richtext.RichText;

import io.reactivex.schedulers.Schedulers;

public class ProtocolActivity extends BaseAppActivity {
    String protocol;
    TextView detailView;

    @Override
    protected void initParams() {
        super.initParams();
        protocol = getIntent().getStringExtra("protocol");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.public_activity_protocol;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        detailView = findViewById(R.id.tv_detail);
        // Earlier RichText state is recycled before the cache directory is set up again for this
        // page.
        RichText.recycle();
        RichText.initCacheDir(this);
        // Comparing on the literal keeps a missing extra from throwing; for any other key the
        // title is left unchanged.
        if ("user_protect_contract".equals(protocol)) {
            setPageTitle(R.string.public_login_protect_protocol);
        } else if ("user_register_contract".equals(protocol)) {
            setPageTitle(R.string.public_login_register_protocol);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        HttpClient.getInstance().getRetrofit().create(CouponApi.class).getProtocol(protocol)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .as(RxLifeHelper.bindLifecycle(this))
                .subscribe(new ProtocolContentObserver(this));
    }

    @Override
    protected void registerListener() {
    }

    @Override
    public boolean needAutoInject() {
        return false;
    }
}
