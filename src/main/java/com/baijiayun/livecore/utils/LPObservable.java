/*
 * Static entry point for building an RxJava Observable from an ObservableOnSubscribe; the quiz
 * view model builds its room server listeners through it.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class LPObservable {
    public static <T> Observable<T> create(ObservableOnSubscribe<T> observableOnSubscribe) {
        // Thin wrapper over Observable.create.
        return Observable.create(observableOnSubscribe);
    }
}
