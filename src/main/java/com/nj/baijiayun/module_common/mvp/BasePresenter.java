/*
 * Base presenter that holds the attached view and a CompositeDisposable of its running
 * subscriptions. submitRequest registers every subscription there, and detachView disposes them
 * all and drops the view.
 */
package com.nj.baijiayun.module_common.mvp;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the view while it is attached and the requests it started; detaching drops both.
 */
public abstract class BasePresenter<V> {
    public V mView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        // clear disposes the subscriptions but leaves the composite usable, so the presenter can
        // attach to a new view and submit again.
        disposables.clear();
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public void addSubscribe(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Runs the request on the io scheduler and hands its result to observer on the main thread.
     */
    public <R> void submitRequest(Observable<R> request, Observer<? super R> observer) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addSubscribe)
                .subscribe(observer);
    }
}
