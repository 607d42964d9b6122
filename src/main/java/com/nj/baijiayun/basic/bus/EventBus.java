/*
 * One process-wide PublishSubject: posts from any thread are serialized, and subscribers receive
 * only the events posted after they subscribe.
 */
package com.nj.baijiayun.basic.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: post an event, and every subscriber to its type receives it.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType matches by instanceof, so a subscriber to a supertype also receives its
        // subclasses.
        return bus.ofType(eventType);
    }
}
