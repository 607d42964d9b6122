/*
 * Gathers a presenter's subscriptions in one CompositeDisposable, so onDestroy can cancel them all
 * together.
 */
package com.baijiayun.basic.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: holds the view and the model and the requests it started, which are disposed
 * when the screen goes away.
 */
public abstract class IBasePresenter<V extends BaseView, M extends BaseModel> {
    protected V mView;
    protected M mModel;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public void addSubscribe(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public void onDestroy() {
        // clear, unlike dispose, leaves the container usable, so later addSubscribe calls still
        // register.
        mDisposables.clear();
        mView = null;
    }
}
