/*
 * Hands a finished batch of raw WebRTC stats reports for a publisher to its live player, logged as
 * the dynamic log-report type.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.LivePlayer;

import java.util.ArrayList;

import org.webrtc.StatsReport;

class PublisherStatsReporter implements BJYRtcStats.PeerStatsReporter {

    final Publisher publisher;

    PublisherStatsReporter(Publisher publisher) {
        this.publisher = publisher;
    }


    @Override
    public void onComplete(ArrayList<StatsReport> stats) {
        // The player reference is read once into a local, so the null check and the call use the
        // same value; with no player, the reports are dropped.
        LivePlayer livePlayer = publisher.mLivePlayer;
        if (livePlayer != null) {
            livePlayer.sendPeerStatsLog(
                    Enums.LogReportType.LOG_TYPE_DYNAMIC,
                    stats,
                    null
            );
        }
    }
}
