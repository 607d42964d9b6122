/*
 * The same converter as RxLife.bindLifecycle, passed to Observable.as(...) to tie a stream to an
 * owner.
 */
package com.nj.baijiayun.basic.rxlife;

import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

public class LifecycleBinder {
    public static <T> ObservableConverter<T, Observable<T>> bind(LifecycleOwner owner) {
        return RxLifeHelper.bindLifecycle(owner);
    }
}
