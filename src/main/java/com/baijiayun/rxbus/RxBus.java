/*
 * A single process-wide bus. post pushes any object into one serialized PublishSubject.
 * registerRxBus subscribes a consumer to the instances of one class, delivers them on the Android
 * main thread and files the subscription under its owner, so unSubscribe can dispose all of that
 * owner's subscriptions at once. An event posted with no matching subscriber is dropped, and a
 * subscriber never sees posts made before it registered.
 */
package com.baijiayun.rxbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: a subscriber registers for an event class under an owner and gets every
 * later post of that class on the main thread, until the owner unsubscribes.
 */
public class RxBus {
    private static volatile RxBus sInstance;
    /**
     * toSerialized lets post be called from several threads at once while the subject still
     * delivers one event at a time.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    private final Map<Object, List<Disposable>> mSubscriptions = new HashMap<>();

    public static RxBus getInstanceBus() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }
        return sInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> void registerRxBus(Object owner, Class<T> eventType, Consumer<T> consumer) {
        // ofType also lets through subclasses of eventType; registering the same consumer twice
        // gives two subscriptions and two calls per post.
        Disposable d = mBus.ofType(eventType).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
        synchronized (mSubscriptions) {
            List<Disposable> list = mSubscriptions.get(owner);
            if (list == null) {
                list = new ArrayList<>();
                mSubscriptions.put(owner, list);
            }
            list.add(d);
        }
    }

    public void unSubscribe(Object owner) {
        List<Disposable> list;
        synchronized (mSubscriptions) {
            // The owner is removed under the lock and its subscriptions are disposed outside it; a
            // second call for the same owner finds nothing and does nothing.
            list = mSubscriptions.remove(owner);
        }
        if (list != null) {
            for (Disposable d : list) {
                d.dispose();
            }
        }
    }
}
