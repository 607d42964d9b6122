package com.baijiayun.basic.libwapper.http.observer;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.exception.ApiException;

import io.reactivex.Observer;

/**
 * Splits a backend answer: status 200 goes to onSuccess, any other status and any error to onFail.
 */
public abstract class BaseObserver<T extends Result> implements Observer<T> {

    @Override
    public void onNext(T t) {
        if (t == null) {
            onFail(new ApiException(-1, "empty response"));
        } else if (t.getStatus() == 200) {
            onSuccess(t);
        } else {
            onFail(new ApiException(t.getStatus(), t.getMsg()));
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(e instanceof ApiException ? (ApiException) e : new ApiException(e));
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(ApiException e);
}
