/*
 * Forwards events from one SFUSession to the adapter's event observer and keeps the adapter's
 * state in step. State comes from the adapter: the current session, the joined-once flag, the
 * local user id, the attached-media flags and the remote stream map. Each listener is bound to the
 * session it was made for, and observer() returns null once the adapter holds another session, so
 * late events from an old session do nothing. Publish and unsubscribe events also change adapter
 * state, and authentication after a drop republishes the local media.
 */
package com.baijiayun.bjyrtcengine;

import android.util.Log;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.SFUSession;
import com.baijiayun.bjyrtcsdk.SFUSessionObserver;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import java.util.HashMap;

/**
 * Turns one signaling session's events into the facade's observer calls. Events of a session
 * the adapter no longer holds are dropped.
 */
class SFUSessionListener implements SFUSessionObserver {
    private static final String TAG = "bjyrtc-BJYRtcAdapter";
    final BJYRtcAdapter adapter;
    final SFUSession session;

    SFUSessionListener(BJYRtcAdapter adapter, SFUSession session) {
        this.adapter = adapter;
        this.session = session;
    }

    /**
     * Returns null when this listener's session is no longer the adapter's current one, or when no
     * observer is set; callers treat null as "drop the event".
     */
    private BJYRtcEventObserver observer() {
        return adapter.mSession == session ? adapter.mRtcEventObserver : null;
    }

    @Override
    public void connected() {
        Log.i(TAG, "signaling connected");
    }

    @Override
    public void authenticated() {
        if (adapter.mSession != session) {
            return;
        }
        BJYRtcEventObserver o = observer();
        // The flag is read before it is set, so the first authentication reports 0 and every later
        // one, such as after a reconnect, reports 1.
        boolean rejoin = adapter.mJoinedOnce;
        adapter.mJoinedOnce = true;
        if (o != null) {
            o.onJoinRoomResult(rejoin ? 1 : 0);
        }
        // A rejoin republishes what was published before the drop.
        if (rejoin && (adapter.isAudioAttached || adapter.isVideoAttached)) {
            adapter.publish(adapter.isAudioAttached, adapter.isVideoAttached);
        }
    }

    @Override
    public void disconnected() {
        BJYRtcEventObserver o = observer();
        if (o == null) {
            return;
        }
        // The observer hears of the drop before the rejoin is scheduled; a stale session returns
        // early and schedules nothing.
        o.onDisconnected(0);
        adapter.scheduleRejoin();
    }

    @Override
    public void error(Errors error) {
        BJYRtcEventObserver o = observer();
        if (o != null) {
            // Copies the SDK error's local number, message and server number into the facade's
            // dynamic error before passing it on.
            BJYRtcErrors e = BJYRtcErrors.DYNAMIC_ERROR;
            e.setErrCode(error.num);
            e.setErrDescription(error.message);
            e.setServerErrCode(error.remoteNum);
            o.onOccurError(e);
        }
    }

    @Override
    public void published(Enums.BJYSessionType sessionType, String userId) {
        if (adapter.mSession != session) {
            return;
        }
        BJYRtcEventObserver o = observer();
        // The match ignores case; for the local user the callback gets the adapter's own spelling
        // of the id, not the one the server sent.
        boolean self = userId.equalsIgnoreCase(adapter.mLocalUserId);
        if (self) {
            adapter.setPublished(true);
        }
        if (o != null) {
            o.onPublishResult(Enums.SessionTypeToInteger(sessionType), self ? adapter.mLocalUserId : userId);
        }
    }

    @Override
    public void unpublished(Enums.BJYSessionType sessionType, String userId) {
        if (adapter.mSession != session) {
            return;
        }
        BJYRtcEventObserver o = observer();
        boolean self = userId.equalsIgnoreCase(adapter.mLocalUserId);
        // The local user only changes the published flag; a remote user's stream is dropped from
        // the map, so later lookups for that id find nothing.
        if (self) {
            adapter.setPublished(false);
        } else {
            adapter.mRemoteStreams.remove(userId);
        }
        if (o != null) {
            o.onUnpublishResult(Enums.SessionTypeToInteger(sessionType), self ? adapter.mLocalUserId : userId);
        }
    }

    @Override
    public void subscribed(Enums.BJYSessionType sessionType, String userId) {
        BJYRtcEventObserver o = observer();
        if (o != null) {
            o.onSubscribeResult(Enums.SessionTypeToInteger(sessionType), userId);
        }
    }

    @Override
    public void unsubscribed(Enums.BJYSessionType sessionType, String userId) {
        if (adapter.mSession != session) {
            return;
        }
        // The stream is removed before the observer is told, so its handler already sees the map
        // without this user.
        adapter.mRemoteStreams.remove(userId);
        BJYRtcEventObserver o = observer();
        if (o != null) {
            o.onUnsubscribeResult(Enums.SessionTypeToInteger(sessionType), userId);
        }
    }

    @Override
    public void onSubStreamAvailable(String userId, RemoteStream stream, Enums.BJYSessionType sessionType) {
        if (observer() == null) {
            return;
        }
        // The stream is stored first, replacing any earlier stream of the same user, so the
        // subscribe flags and the availability notice both work on the entry now in the map.
        adapter.mRemoteStreams.put(userId, stream);
        adapter.applySubscribeFlags(userId, stream);
        adapter.notifyStreamAvailable(userId, stream, Enums.SessionTypeToInteger(sessionType));
    }

    @Override
    public void onAudioVolumeIndication(HashMap<String, String> volumes) {
        BJYRtcEventObserver o = observer();
        if (o != null) {
            o.onAudioVolumeIndication(volumes);
        }
    }

    @Override
    public void onNetworkQuality(String userId, int txQuality, int rxQuality) {
        BJYRtcEventObserver o = observer();
        if (o != null) {
            o.onNetworkQuality(userId, txQuality, rxQuality);
        }
    }

    @Override
    public void onStreamLost(double videoLost, double audioLost) {
        BJYRtcEventObserver o = observer();
        if (o != null) {
            o.onStreamLost(videoLost, audioLost);
        }
    }

    @Override
    public void onRemoteStreamLost(String userId, double videoLost, double audioLost) {
        BJYRtcEventObserver o = observer();
        if (o != null) {
            o.onRemoteStreamLost(userId, videoLost, audioLost);
        }
    }

    @Override
    public void onLocalStreamStats(Enums.BJYSessionType sessionType, BJYRtcStats.PeerStats stats) {
        BJYRtcEventObserver o = observer();
        // Only publisher stats are turned into local stats; any other kind of stats is dropped.
        if (o == null || !(stats instanceof BJYRtcStats.PublisherStats)) {
            return;
        }
        BJYRtcStats.PublisherStats p = (BJYRtcStats.PublisherStats) stats;
        BJYRtcEventObserver.LocalStreamStats s = new BJYRtcEventObserver.LocalStreamStats();
        s.sessionType = Utility.convertFromeSDKSessionType(sessionType);
        s.audioBitrateSent = p.audioBitrateSent;
        s.audioPacketsLostRateSent = p.audioPacketsLostRateSent;
        s.audioRtt = p.audioRtt;
        s.videoBitrateSent = p.videoBitrateSent;
        s.videoPacketsLostRateSent = p.videoPacketsLostRateSent;
        s.videoRtt = p.videoRtt;
        s.fpsSent = p.videoFpsSent;
        s.width = p.videoFrameWidth;
        s.height = p.videoFrameHeight;
        o.onLocalStreamStats(s);
    }

    @Override
    public void onRemoteStreamStats(String userId, Enums.BJYSessionType sessionType, BJYRtcStats.PeerStats stats) {
        BJYRtcEventObserver o = observer();
        // Only subscriber stats are turned into remote stats; the user id goes both into the
        // record and as the first argument.
        if (o == null || !(stats instanceof BJYRtcStats.SubscriberStats)) {
            return;
        }
        BJYRtcStats.SubscriberStats r = (BJYRtcStats.SubscriberStats) stats;
        BJYRtcEventObserver.RemoteStreamStats s = new BJYRtcEventObserver.RemoteStreamStats();
        s.uid = userId;
        s.sessType = Utility.convertFromeSDKSessionType(sessionType);
        s.receivedAudioBitrate = r.audioBitrateReceived;
        s.receivedAudioLossRate = r.audioPacketsLostRateReceived;
        s.receivedVideoBitrate = r.videoBitrateReceived;
        s.receivedVideoLostRate = r.videoPacketsLostRateReceived;
        s.fps = r.videoFpsOutput;
        s.width = r.videoFrameWidth;
        s.height = r.videoFrameHeight;
        o.onRemoteStreamStats(userId, s);
    }
}
