/*
 * Callbacks of a publishing peer: the local offer and ICE candidates as JSON for signalling,
 * errors, close, and the stream's stats.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Errors;

import org.json.JSONObject;

public interface PublisherObserver {
    void offer(JSONObject offer);

    void iceCandidate(JSONObject candidate);

    void errors(Errors error);

    void close();

    void onStreamStats(BJYRtcStats.PeerStats stats);
}
