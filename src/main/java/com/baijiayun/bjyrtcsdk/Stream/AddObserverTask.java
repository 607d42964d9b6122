/*
 * Package-private Runnable pairing a RemoteStream with the observer to install; run writes the
 * stream's mObserver field directly and may call streamReady on the executor's thread, not the
 * caller's.
 */
package com.baijiayun.bjyrtcsdk.Stream;

/**
 * Sets the remote stream's observer on the player executor, after the track lookup queued by the
 * constructor, and tells it the stream is ready when a track was found.
 */
class AddObserverTask implements Runnable {
    final RemoteStream stream;
    final RemoteStreamObserver observer;

    AddObserverTask(RemoteStream stream, RemoteStreamObserver observer) {
        this.stream = stream;
        this.observer = observer;
    }

    @Override
    public void run() {
        stream.mObserver = observer;
        // A null observer only clears the field.
        if (observer != null && (stream.hasVideo() || stream.hasAudio())) {
            observer.streamReady(stream);
        }
    }
}
