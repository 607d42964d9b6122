/*
 * Receives stats for a publisher and logs them. It forwards them to the publisher's observer only
 * when they belong to its local stream and the publisher is not closing. It also counts
 * consecutive reports that show a sent video frame rate of zero.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;

class PublisherStatsObserver implements BJYRtcStats.PeerStatsObserver {

    final Publisher publisher;

    PublisherStatsObserver(Publisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void onStats(BJYRtcStats.PeerStats stats) {
        // The cast expects publisher stats; any other PeerStats subtype would throw
        // ClassCastException.
        BJYRtcStats.PublisherStats publisherStats = (BJYRtcStats.PublisherStats) stats;
        Log.d("PublisherStats", publisherStats.toString());
        if (publisher.getLocalStream().getId() != publisherStats.id) {
            return;
        }
        if ((publisher.mObserver == null) || publisher.mClosing) {
            return;
        }
        // 判断是否断流
        if (publisherStats.videoFpsSent == 0) {
            publisher.mFpsSendFreezeCount++;
            if (publisher.mFpsSendFreezeCount >= 15) {
                publisher.mFpsSendFreezeCount = 0;
            }
        } else {
            publisher.mFpsSendFreezeCount = 0;
        }
        publisher.mObserver.onStreamStats(stats);
    }
}
