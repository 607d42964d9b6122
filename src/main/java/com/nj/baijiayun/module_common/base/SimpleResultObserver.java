/*
 * Observer that maps subscription to onStart, which does nothing by default, and completion to
 * onFinish; it does not keep the Disposable.
 */
package com.nj.baijiayun.module_common.base;

import io.reactivex.disposables.Disposable;

public abstract class SimpleResultObserver<T extends BaseResult> extends ResultObserver<T>{
    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onSubscribe(Disposable d) {
        onStart();
    }

    @Override
    public void onStart() {
    }
}
