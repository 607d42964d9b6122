/*
 * Adds a presenter to the lazy fragment. The presenter is created in onCreateViewLazy, so only
 * when the lazy setup runs, and it is destroyed with the fragment in onDestroy. The BaseView calls
 * map onto LazyFragment's toast and loading dialog.
 */
package com.baijiayun.basic.fragment;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.mvp.BaseView;
import com.baijiayun.basic.mvp.IBasePresenter;

/**
 * LazyFragment with a presenter, made when the view is built.
 */
public abstract class MvpFragment<P extends IBasePresenter> extends LazyFragment implements BaseView {
    protected P mPresenter;

    protected abstract P onCreatePresenter();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        mPresenter = onCreatePresenter();
    }

    @Override
    public void showToastMsg(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showLoadV() {
        // No text, so the dialog shows with an empty message.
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
        ARouter.getInstance().build("/public/LoginActivity").withBoolean("isAgainLogin", true).navigation(mActivity);
    }

    @Override
    public void onDestroy() {
        // Still null when the lazy setup never ran, as for a page that was never shown.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
