/*
 * Base activity for the MVP screens: sets the status bar, creates the presenter, then calls the
 * subclass hooks. It implements the BaseView loading, toast and login calls with one reusable
 * dialog, Toasts and ARouter. onDestroy dismisses the dialog, drops this screen's RxBus
 * subscriptions and tells the presenter, in that order, before the Activity itself is destroyed.
 */
package com.baijiayun.basic.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.mvp.BaseView;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.utils.StatusBarUtil;
import com.baijiayun.rxbus.RxBus;

/**
 * Screen base of the MVP screens: makes the presenter, then runs initView, registerListener and
 * processLogic in that order.
 */
public abstract class MvpActivity<P extends IBasePresenter> extends AppCompatActivity implements BaseView {
    protected P mPresenter;
    private ProgressDialog mLoadDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useDefaultImmersive()) {
            StatusBarUtil.setStatusBarColor(this);
        }
        // Created before initView so views and listeners can already use mPresenter; it may be
        // null, which onDestroy allows for.
        mPresenter = onCreatePresenter();
        initView(savedInstanceState);
        registerListener();
        processLogic(savedInstanceState);
    }

    protected abstract P onCreatePresenter();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void registerListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * Override to return false to leave the status bar unchanged.
     */
    public boolean useDefaultImmersive() {
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showLoadDiaLog(String msg) {
        // Showing a dialog on a finishing activity can fail with a bad window token, so the
        // request is dropped.
        if (isFinishing()) {
            return;
        }
        // One dialog is made on first use and reused; it can't be cancelled by the user, only
        // closed by hidLoadDiaLog.
        if (mLoadDialog == null) {
            mLoadDialog = new ProgressDialog(this);
            mLoadDialog.setCancelable(false);
        }
        mLoadDialog.setMessage(msg);
        mLoadDialog.show();
    }

    public void hidLoadDiaLog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    /**
     * True when a user is logged in; otherwise opens the login screen and gives false.
     */
    public boolean checkLogin() {
        if (AppUserInfoHelper.getInstance().getUserInfo() == null) {
            jumpToLogin();
            return false;
        }
        return true;
    }

    @Override
    public void showToastMsg(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showLoadV() {
        // Shows the dialog with an empty message.
        showLoadV("");
    }

    @Override
    public void showLoadV(String msg) {
        showLoadDiaLog(msg);
    }

    @Override
    public void closeLoadV() {
        hidLoadDiaLog();
    }

    @Override
    public void jumpToLogin() {
        ARouter.getInstance().build("/public/LoginActivity").withBoolean("isAgainLogin", true).navigation(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the dialog window is not left attached to a destroyed
        // activity.
        hidLoadDiaLog();
        // The screen's bus listeners end with it.
        RxBus.getInstanceBus().unSubscribe(this);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
