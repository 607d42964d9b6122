/*
 * The converter built here moves results to the main thread, then ends the stream through
 * takeUntil, whose trigger fires on ON_DESTROY.
 */
package com.nj.baijiayun.basic.rxlife;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Binds a request to a screen: results arrive on the main thread, and the request is dropped when
 * the screen is destroyed.
 */
public class RxLifeHelper {
    public static <T> ObservableConverter<T, Observable<T>> bindLifecycle(LifecycleOwner owner) {
        // Destruction ends the stream with onComplete, not with an error.
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread()).takeUntil(destroyed(owner));
    }

    private static Observable<Object> destroyed(LifecycleOwner owner) {
        return Observable.create(emitter -> {
            // If the owner is already destroyed, this emits at once, so the stream ends
            // immediately instead of waiting for an event that will never come.
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                emitter.onNext(Boolean.TRUE);
                return;
            }
            GenericLifecycleObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) emitter.onNext(Boolean.TRUE);
            };
            owner.getLifecycle().addObserver(observer);
            // Runs when takeUntil disposes this source, for example after destruction or when
            // upstream ends first; the observer removal is moved to the main thread.
            emitter.setCancellable(() -> AndroidSchedulers.mainThread().scheduleDirect(() -> owner.getLifecycle().removeObserver(observer)));
        });
    }
}
