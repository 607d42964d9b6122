/*
 * Callbacks an SFU session sends to its owner: connection and authentication state, errors, and
 * publish and subscribe results keyed by session type and user id. It also sends a remote stream
 * once it is available, per-user volume and network quality, video and audio loss for local and
 * remote streams, and stats per stream.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import java.util.HashMap;

public interface SFUSessionObserver {
    void connected();

    void authenticated();

    void disconnected();

    void error(Errors error);

    void published(Enums.BJYSessionType sessionType, String userId);

    void unpublished(Enums.BJYSessionType sessionType, String userId);

    void subscribed(Enums.BJYSessionType sessionType, String userId);

    void unsubscribed(Enums.BJYSessionType sessionType, String userId);

    void onSubStreamAvailable(String userId, RemoteStream stream, Enums.BJYSessionType sessionType);

    void onAudioVolumeIndication(HashMap<String, String> volumes);

    void onNetworkQuality(String userId, int txQuality, int rxQuality);

    void onStreamLost(double videoLost, double audioLost);

    void onRemoteStreamLost(String userId, double videoLost, double audioLost);

    void onLocalStreamStats(Enums.BJYSessionType sessionType, BJYRtcStats.PeerStats stats);

    void onRemoteStreamStats(String userId, Enums.BJYSessionType sessionType, BJYRtcStats.PeerStats stats);
}
