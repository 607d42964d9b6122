/*
 * Reads the entry flag and the SMS code from the intent and hands the trimmed password and the
 * code to SetPwdPresenter on submit. When the presenter calls pwdSaved, it shows a toast, routes
 * to the main screen when needed, and closes.
 */
package com.nj.baijiayun.module_public.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.mvp.contract.SetPwdPresenter;
import com.nj.baijiayun.module_public.mvp.contract.SetPwdView;

/**
 * "/public/set_pwd": a new user (after the SMS login, isFromAppInner false) sets a password and goes
 * on to the main screen; from inside the app the page just closes.
 */
public class SetPwdActivity extends BaseAppActivity<SetPwdPresenter> implements SetPwdView {
    private boolean fromAppInner;
    private String smsCode;
    private EditText pwdEdit;

    @Override
    protected void initParams() {
        // Defaults to true, so an intent without the extra behaves as if the page was opened from
        // inside the app.
        fromAppInner = getIntent().getBooleanExtra("isFromAppInner", true);
        smsCode = getIntent().getStringExtra("smsCode");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.public_activity_set_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setPageTitle(R.string.public_set_pwd);
        pwdEdit = findViewById(R.id.et_pwd);
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.btn_submit).setOnClickListener(v -> mPresenter.submitPwd());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public String getPwd() {
        return pwdEdit.getText().toString().trim();
    }

    @Override
    public String getSmsCode() {
        // A missing code is sent as an empty string instead of null.
        return smsCode == null ? "" : smsCode;
    }

    @Override
    public void pwdSaved() {
        showToastMsg("密码设置成功");
        // CLEAR_TOP together with SINGLE_TOP brings an existing main screen to the front and
        // closes the activities above it, instead of stacking a new one.
        if (!fromAppInner) ARouter.getInstance().build("/main/home")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(this);
        finish();
    }
}
