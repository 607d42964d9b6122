/*
 * Each timer tick queues a stats request on the stats executor, which skips the request while no
 * peer connection is set.
 */
package com.baijiayun.bjyrtcsdk.Common;

import java.util.TimerTask;

class StatsTimerTask extends TimerTask {
    final BJYRtcStats stats;

    StatsTimerTask(BJYRtcStats stats) {
        this.stats = stats;
    }

    @Override
    public void run() {
        stats.mExecutor.execute(() -> {
            if (stats.mPeerConnection == null) {
                return;
            }

            stats.getWebRTCStats();
        });
    }
}
