/*
 * Holds back the subclass's view setup until the page is first seen. onCreateView runs
 * onCreateViewLazy at once for non-lazy or already visible fragments; otherwise setUserVisibleHint
 * runs it when the hint turns true after the view exists. isInit makes the setup run at most once
 * per view, and onDestroyView calls onDestroyViewLazy only when the setup ran. Toasts and one
 * reusable, non-cancelable loading dialog come with the class.
 */
package com.baijiayun.basic.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.baijiayun.rxbus.RxBus;

/**
 * A fragment whose view is built by onCreateViewLazy: at once when isLazyFragment is false, else
 * the first time it becomes visible to the user.
 */
public abstract class LazyFragment extends BaseFragment {
    private boolean isInit;
    /**
     * Kept so that a later lazy setup gets the same saved state that onCreateView received.
     */
    private Bundle savedState;
    private ProgressDialog mLoadDialog;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        savedState = savedInstanceState;
        if (!isLazyFragment() || getUserVisibleHint()) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint set before the view exists does nothing here; onCreateView then sees the visible
        // hint and runs the setup itself.
        if (isVisibleToUser && !isInit && getView() != null) {
            isInit = true;
            onCreateViewLazy(savedState);
        }
    }

    public boolean isLazyFragment() {
        return true;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onDestroyViewLazy() {
    }

    public void initView() {
    }

    protected void registerListener() {
    }

    public void showShortToast(String msg) {
        if (mActivity != null) Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        if (mActivity != null) Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }

    public void showLoadDiaLog(String msg) {
        if (mActivity == null) {
            return;
        }
        // One dialog per fragment, reused: later calls only change its message.
        if (mLoadDialog == null) {
            mLoadDialog = new ProgressDialog(mActivity);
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

    @Override
    public void onDestroyView() {
        hidLoadDiaLog();
        if (isInit) {
            onDestroyViewLazy();
        }
        // Reset so that a rebuilt view runs the lazy setup again.
        isInit = false;
        // Listeners registered with the view (registerListener) end with it.
        RxBus.getInstanceBus().unSubscribe(this);
        super.onDestroyView();
    }
}
