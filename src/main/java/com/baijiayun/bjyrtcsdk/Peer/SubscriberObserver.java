package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import org.json.JSONObject;

/**
 * The public interface of the subscriber.
 */

public interface SubscriberObserver {
    /**
     * Called when the SDP is ready.
     */
    void offer(JSONObject offer);

    /**
     * Called when the ICE Candidates is ready.
     */
    void iceCandidate(JSONObject candidate);

    /**
     * Called when a {@link RemoteStream} is available.
     */
    void onStreamAvailable(String userId, RemoteStream stream);

    /**
     * Called when there is an error occured.
     */
    void errors(Errors error);

    /**
     * Called when the peerconnection is closed.
     */
    void close();

    /**
     * Receives the periodic connection statistics for the remote stream.
     */
    void onRemoteStreamStats(BJYRtcStats.PeerStats stats);
}
