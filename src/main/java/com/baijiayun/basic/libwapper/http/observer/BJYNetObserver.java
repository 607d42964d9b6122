/*
 * Marks observers that HttpManager.commonRequest calls once before it subscribes.
 */
package com.baijiayun.basic.libwapper.http.observer;

/**
 * A BaseObserver with a hook that HttpManager runs before the request starts.
 */
public abstract class BJYNetObserver<T> extends BaseObserver<T> {

    public abstract void onPreRequest();
}
