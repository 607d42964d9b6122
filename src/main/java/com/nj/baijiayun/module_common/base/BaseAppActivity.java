/*
 * Base activity for the app's MVP screens. onCreate injects first, so the presenter and fragment
 * injector can be filled. It then sets a shared frame whose toolbar back arrow calls
 * onBackPressed, inflates the subclass layout into the content slot, attaches the presenter and
 * runs the subclass hooks. onDestroy undoes this by detaching the presenter and dismissing the
 * loading dialog, which is created lazily and then reused.
 */
package com.nj.baijiayun.module_common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.module_common.R;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Base screen: a title bar above the page layout, the presenter the injector sets, and the steps
 * initParams, initView, registerListener, initData in that order.
 */
public abstract class BaseAppActivity<T extends BasePresenter> extends AppCompatActivity implements HasSupportFragmentInjector, BaseView {
    public T mPresenter;
    public DispatchingAndroidInjector<Fragment> fragmentInjector;
    private Toolbar toolbar;
    private IosLoadingDialog loadingDialog;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate and before initParams, so mPresenter is set before
        // anything reads it; when needAutoInject returns false it stays null unless the subclass
        // sets it, and attach and detach are then skipped.
        if (needAutoInject()) AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // initParams runs before setContentView, so no view of this screen can be found yet inside
        // it.
        initParams();
        setContentView(R.layout.common_activity_base);
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The subclass layout becomes a child of common_content (attachToRoot is true), below the
        // shared toolbar.
        LayoutInflater.from(this).inflate(getLayoutRes(), (ViewGroup) findViewById(R.id.common_content), true);
        initAppStatusBar();
        // Attaching before initView, registerListener and initData means those hooks can already
        // call into a presenter that holds this view.
        if (mPresenter != null) mPresenter.attachView(this);
        initView(savedInstanceState);
        registerListener();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaching clears the presenter's running requests, so none reports to this activity once
        // it is destroyed.
        if (mPresenter != null) mPresenter.detachView();
        closeLoadV();
        super.onDestroy();
    }

    protected void initParams() {
    }

    public void initAppStatusBar() {
    }

    protected abstract int getLayoutRes();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void registerListener();

    protected abstract void initData(Bundle savedInstanceState);

    public boolean needAutoInject() {
        return true;
    }

    public void setPageTitle(int titleRes) {
        toolbar.setTitle(titleRes);
    }

    public void setPageTitle(String title) {
        toolbar.setTitle(title);
    }

    public void hideToolBar() {
        toolbar.setVisibility(View.GONE);
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoadV() {
        if (loadingDialog == null) loadingDialog = new IosLoadingDialog(this);
        // Showing is skipped once the activity is finishing, so a late request does not open the
        // dialog on a closing screen.
        if (!isFinishing()) loadingDialog.show();
    }

    @Override
    public void closeLoadV() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        // Hands back whatever fragmentInjector holds; it is null unless something sets it.
        return fragmentInjector;
    }
}
