/*
 * Disables audio on the subscriber's current remote stream, reached through the stream-available
 * task, and does nothing when no stream is set.
 */
package com.baijiayun.bjyrtcsdk.Peer;

class MuteAudioTask implements Runnable {
    final StreamAvailableTask task;

    MuteAudioTask(StreamAvailableTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.owner.subscriber.mStream != null) {
            task.owner.subscriber.mStream.setAudioEnabled(false);
        }
    }
}
