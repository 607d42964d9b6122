/*
 * Replaces the subscriber's observer; several subscriber tasks skip error and stats reports while
 * it is null.
 */
package com.baijiayun.bjyrtcsdk.Peer;

class SetSubscriberObserverTask implements Runnable {
    final Subscriber subscriber;
    final SubscriberObserver observer;

    SetSubscriberObserverTask(Subscriber subscriber, SubscriberObserver observer) {
        this.subscriber = subscriber;
        this.observer = observer;
    }

    @Override
    public void run() {
        subscriber.mObserver = observer;
    }
}
