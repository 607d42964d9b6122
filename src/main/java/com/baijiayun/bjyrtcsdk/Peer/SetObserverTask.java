/*
 * Assigns the publisher's observer when run, so the change takes effect on the thread that runs
 * the task, not on the caller's.
 */
package com.baijiayun.bjyrtcsdk.Peer;

class SetObserverTask implements Runnable {

    final Publisher publisher;
    final PublisherObserver observer;

    SetObserverTask(Publisher publisher, PublisherObserver observer) {
        this.publisher = publisher;
        this.observer = observer;
    }

    @Override
    public void run() {
        publisher.mObserver = observer;
    }

}
