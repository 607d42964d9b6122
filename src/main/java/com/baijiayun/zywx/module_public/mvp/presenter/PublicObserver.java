/*
 * Adapts the network observer for these presenters. Each subscription is added to the presenter. A
 * non-null loading text opens the dialog before the request and closes it on the first result or
 * error. API failures default to a toast with the server message. Subclasses supply onSuccess and
 * may override onFail.
 */
package com.baijiayun.zywx.module_public.mvp.presenter;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.basic.mvp.BaseView;
import com.baijiayun.basic.mvp.IBasePresenter;

import io.reactivex.disposables.Disposable;

/**
 * The public presenters' requests: the loading dialog while it runs, the server message on failure.
 */
abstract class PublicObserver<T extends Result> extends BJYNetObserver<T> {
    private final IBasePresenter presenter;
    private final BaseView view;
    private final String loading;

    PublicObserver(IBasePresenter presenter, BaseView view, String loading) {
        this.presenter = presenter;
        this.view = view;
        this.loading = loading;
    }

    @Override
    public void onPreRequest() {
        // Null means no dialog, so it is neither shown here nor closed later.
        if (loading != null) {
            view.showLoadV(loading);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        // The dialog is closed before super, so it is already gone when onSuccess runs.
        if (loading != null) {
            view.closeLoadV();
        }
        super.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        if (loading != null) {
            view.closeLoadV();
        }
        // The dialog is closed before super, so it is already gone when onFail runs.
        super.onError(e);
    }

    @Override
    public void onFail(ApiException e) {
        view.showToastMsg(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
