/*
 * Receives stats for a subscriber's peer connection, logs them, tracks how long video output has
 * stalled and forwards the stats to the subscriber's observer.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;

class SubscriberStatsObserver implements BJYRtcStats.PeerStatsObserver {
    final Subscriber subscriber;

    SubscriberStatsObserver(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onStats(BJYRtcStats.PeerStats _stats) {
        // Only SubscriberStats may be passed in; any other PeerStats subtype fails this cast.
        BJYRtcStats.SubscriberStats stats = (BJYRtcStats.SubscriberStats) _stats;
        Log.d("SubscriberStats", subscriber.subscriberUserId + ", " + stats.toString());

        if (subscriber.mObserver == null || subscriber.mClosing) {
            return;
        }

        // The counter counts consecutive reports with zero output frames and wraps to 0 on the
        // 15th; any non-zero frame rate resets it.
        if (stats.videoFpsOutput == 0) {
            subscriber.mFpsOutputFreezeCount++;
            if (subscriber.mFpsOutputFreezeCount >= 15) {
                subscriber.mFpsOutputFreezeCount = 0;
            }
        } else {
            subscriber.mFpsOutputFreezeCount = 0;
        }
        subscriber.mObserver.onRemoteStreamStats(_stats);
    }
}
