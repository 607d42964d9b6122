/*
 * Small RxJava helpers: disposing that tolerates null or already-disposed handles, error delivery
 * that is skipped once the subscriber is gone, and an Observable of a view's clicks.
 */
package com.baijiayun.playback.util;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class LPRxUtils {
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** Sends the error only while someone still listens, so a late error is not undeliverable. */
    public static <T> void onError(ObservableEmitter<T> emitter, Throwable throwable) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onError(throwable);
        }
    }

    /** The view's id on each click. */
    public static Observable<Integer> clicks(View view) {
        // Nothing is registered until someone subscribes. A view has only one click listener, so a
        // newer subscription replaces the older one's listener.
        return Observable.create(new ViewClickSource(view));
    }

    static class ViewClickSource implements ObservableOnSubscribe<Integer> {
        final View view;

        ViewClickSource(View view) {
            this.view = view;
        }

        @Override
        public void subscribe(ObservableEmitter<Integer> emitter) {
            view.setOnClickListener(new ViewClickListener(this, emitter));
            // Runs when the subscription is disposed, with this source handed to
            // ViewClickCancellable.
            emitter.setCancellable(new ViewClickCancellable(this));
        }
    }
}
