/*
 * Creates and starts the subscriber's WebRTC stats collector for the current connection and
 * stream, using the player's executor and context.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;

class StartWebRtcLogTask implements Runnable {
    final StreamAvailableTask task;

    StartWebRtcLogTask(StreamAvailableTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Stats events go to the subscriber's mWebRTCLogObserver.
        task.owner.subscriber.mWebRTCLog = new BJYRtcStats(task.owner.subscriber.mPeerConnection, Peer.Role.Subscriber,
                task.owner.subscriber.mStream, task.owner.subscriber.mWebRTCLogObserver,
                task.owner.subscriber.mLivePlayer.getExecutor(), task.owner.subscriber.mLivePlayer.getContext());
        if (task.owner.subscriber.mEnableStatsReport) { // 日志上报回调
            task.owner.subscriber.mWebRTCLog.setStatsReporter(task.owner.subscriber.mStatsReporter);
        }
        // The optional reporter is attached before start() is called.
        task.owner.subscriber.mWebRTCLog.start();
    }
}
