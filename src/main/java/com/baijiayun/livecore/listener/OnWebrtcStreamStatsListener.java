/*
 * Callback that receives WebRTC stream statistics as one string.
 */
package com.baijiayun.livecore.listener;

public interface OnWebrtcStreamStatsListener {
    void onWebrtcStreamStats(String stats);
}
