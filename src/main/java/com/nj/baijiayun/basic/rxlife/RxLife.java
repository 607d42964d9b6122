/*
 * Forwards to RxLifeHelper.bindLifecycle; pass the result to Observable.as(...) to bind a stream
 * to a lifecycle owner.
 */
package com.nj.baijiayun.basic.rxlife;

import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

public class RxLife {
    public static <T> ObservableConverter<T, Observable<T>> bindLifecycle(LifecycleOwner owner) {
        return RxLifeHelper.bindLifecycle(owner);
    }
}
