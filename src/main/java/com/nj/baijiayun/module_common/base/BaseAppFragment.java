/*
 * Base fragment for MVP pages. onAttach injects; onCreateView inflates the subclass layout, looks
 * up an optional status view and calls initBundle and initView. onViewCreated then runs the
 * onAttach hook, attaches the presenter and calls initListener, bindListeners and processLogic in
 * that order. onResume fires onLazyLoad at most once per fragment instance, and onDestroyView
 * releases, detaches the presenter and dismisses the loading dialog. The show…View helpers switch
 * the status view between content, empty and error.
 */
package com.nj.baijiayun.module_common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.module_common.R;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_common.widget.MultipleStatusView;
import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.AndroidSupportInjection;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Base page: inflates getLayoutId(), then initBundle, initView, onAttach (presenter attached),
 * initListener, bindListeners, processLogic; onRelease when the view goes.
 */
public abstract class BaseAppFragment<T extends BasePresenter> extends Fragment implements HasSupportFragmentInjector, BaseView {
    public T mPresenter;
    public DispatchingAndroidInjector<Fragment> fragmentInjector;
    protected View rootView;
    protected MultipleStatusView multipleStatusView;
    private IosLoadingDialog loadingDialog;
    private boolean lazyLoaded;

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so mPresenter is set before any view hook reads
        // it; with needAutoInject false it stays null unless set otherwise.
        if (needAutoInject()) AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Null when the layout has no view with this id; the show…View helpers then do nothing.
        multipleStatusView = rootView.findViewById(R.id.multipleStatusView);
        // getArguments() is null for a fragment created without arguments, so initBundle overrides
        // must accept null.
        initBundle(getArguments());
        initView(rootView);
        return rootView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onAttach();
        // From here on, initListener, bindListeners and processLogic see a presenter whose mView
        // is this fragment.
        if (mPresenter != null) mPresenter.attachView(this);
        initListener();
        bindListeners();
        processLogic(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // lazyLoaded is set only here and never reset, even in onDestroyView, so a view recreated
        // from the back stack does not fire onLazyLoad again; when isLazyLoad is false it never
        // fires.
        if (!lazyLoaded && isLazyLoad()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        // onRelease runs while the presenter is still attached and its requests are still running.
        onRelease();
        if (mPresenter != null) mPresenter.detachView();
        closeLoadV();
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    public void initBundle(Bundle bundle) {
    }

    public void initListener() {
    }

    public void bindListeners() {
    }

    public void processLogic(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Called once the view exists, before the presenter is attached to it.
     */
    public void onAttach() {
    }

    public void onRelease() {
    }

    public boolean isLazyLoad() {
        return true;
    }

    public void onLazyLoad() {
    }

    public boolean onBackPressedSupport() {
        // Returns false by default; subclasses override it to return true.
        return false;
    }

    public boolean needAutoInject() {
        return true;
    }

    public View getTitleBar() {
        // Null when the layout has no common_title_bar; it needs onCreateView to have run, since
        // rootView is set there.
        return rootView.findViewById(R.id.common_title_bar);
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtil.show(getContext(), msg);
    }

    @Override
    public void showLoadV() {
        // Returns early when the fragment has no context, so no dialog is built; unlike the
        // activity there is no finishing check.
        if (getContext() == null) return;
        if (loadingDialog == null) loadingDialog = new IosLoadingDialog(getContext());
        loadingDialog.show();
    }

    @Override
    public void closeLoadV() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void showContentView() {
        if (multipleStatusView != null) multipleStatusView.showContent();
    }

    public void showErrorDataView() {
        if (multipleStatusView != null) multipleStatusView.showError();
    }

    public void showNoDataView() {
        if (multipleStatusView != null) multipleStatusView.showEmpty();
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        // Hands back whatever fragmentInjector holds; it is null unless something sets it.
        return fragmentInjector;
    }
}
