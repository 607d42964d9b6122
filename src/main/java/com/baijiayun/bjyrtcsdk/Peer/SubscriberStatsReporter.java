/*
 * Forwards each completed batch of stats reports to the player as a dynamic peer-stats log tagged
 * with the subscriber's user id. Batches are dropped whenever the subscriber has no player.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.LivePlayer;

import java.util.ArrayList;

import org.webrtc.StatsReport;

class SubscriberStatsReporter implements BJYRtcStats.PeerStatsReporter {
    final Subscriber subscriber;

    SubscriberStatsReporter(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onComplete(ArrayList<StatsReport> reports) {
        // The player is read again on every batch.
        LivePlayer livePlayer = subscriber.mLivePlayer;
        if (livePlayer != null) {
            livePlayer.sendPeerStatsLog(Enums.LogReportType.LOG_TYPE_DYNAMIC,
                    reports, subscriber.subscriberUserId);
        }
    }
}
