package com.baijiayun.basic.libwapper.http.observer;

import com.baijiayun.basic.bean.Result;

/**
 * A BaseObserver with a hook that HttpManager runs before the request starts.
 */
public abstract class BJYNetObserver<T extends Result> extends BaseObserver<T> {

    public abstract void onPreRequest();
}
