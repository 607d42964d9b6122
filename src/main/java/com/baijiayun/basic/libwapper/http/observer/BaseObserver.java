/*
 * Turns the RxJava callbacks into two outcomes for network calls. onNext checks the status of
 * Result items. onError passes an ApiException through unchanged and wraps any other throwable in
 * one with code -1.
 */
package com.baijiayun.basic.libwapper.http.observer;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.exception.ApiException;

import io.reactivex.Observer;

/**
 * Splits a backend answer: a result with status 200 goes to onSuccess, any other status and any
 * error to onFail. An item that is no Result (a combined answer) goes to onSuccess as it is.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onNext(T t) {
        if (!(t instanceof Result)) {
            onSuccess(t);
            return;
        }
        Result result = (Result) t;
        if (result.getStatus() == 200) {
            onSuccess(t);
        } else {
            // For example, status 404 becomes ApiException(404, msg), and onSuccess is not called.
            onFail(new ApiException(result.getStatus(), result.getMsg()));
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(e instanceof ApiException ? (ApiException) e : new ApiException(e));
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(ApiException e);
}
