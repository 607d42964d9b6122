/*
 * Handles events from one subscriber peer connection that is bound to a single remote feed; each
 * instance holds the feed id, the subscriber and a subscribe message that offer() fills in and
 * sends. Local ICE candidates go out as "ice" messages with role "sub", tagged with a feed when
 * the candidate carries a "subscribe" field. Stats are clamped, keyed by feed id and reported to
 * the session observer on the player's executor. Stream availability is passed through with the
 * session type, and errors go to the session and the log.
 */
package com.baijiayun.bjyrtcsdk;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Peer.Subscriber;
import com.baijiayun.bjyrtcsdk.Peer.SubscriberObserver;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SFUSubscriberObserver implements SubscriberObserver {
  final SFUSession session;
  /**
   * offer() changes this object in place: each put overwrites the earlier value, so a second offer
   * resends the same object with a refreshed sdp.
   */
  final JSONObject subscribeMessage;
  final String feedId;
  final Subscriber subscriber;

  SFUSubscriberObserver(SFUSession session, JSONObject subscribeMessage, String feedId, Subscriber subscriber) {
    this.session = session;
    this.subscribeMessage = subscribeMessage;
    this.feedId = feedId;
    this.subscriber = subscriber;
  }

  @Override
  public void close() {
    // Do nothing.
  }

  @Override
  public void errors(Errors error) {
    session.observerError(error);
    Log.e("bjyrtc-SFUSession", error.message);
  }

  @Override
  public void iceCandidate(JSONObject candidate) {
    Log.i("bjyrtc-SFUSession", "Subscriber Received Local ICE Candidate: " + candidate);
    JSONObject message = new JSONObject();
    try {
      message.put("type", "ice");
      message.put("role", "sub");
      message.put("candidate", candidate.getJSONObject("candidate"));
      // The feed field is added only when the candidate carries "subscribe"; otherwise the message
      // goes out without one.
      if (candidate.has("subscribe")) {
        message.put("feed", candidate.getString("subscribe"));
      }
      Log.i("bjyrtc-SFUSession", "ICE Message: " + message.toString());
      session.socket.sendText(message.toString());
    } catch (JSONException e) {
      Log.e("bjyrtc-SFUSession", e.getMessage());
    }
  }

  @Override
  public void offer(JSONObject message) {
    try {
      subscribeMessage.put("type", "subscribe");
      subscribeMessage.put("feed", feedId);
      // The SDP comes from the subscriber's current local description, not from the argument; a
      // missing description fails before the send.
      subscribeMessage.put("sdp", subscriber.getPeerConnection().getLocalDescription().description);
      // The bandwidth is fixed at 2000 here, whereas the publisher derives it from the video
      // level.
      subscribeMessage.put("bandwidth", 2000);
      subscribeMessage.put("server", SFUSession.mMediaServer);
      session.socket.sendText(subscribeMessage.toString());
      Log.i("bjyrtc-SFUSession", "Subscribe Message: " + subscribeMessage.toString());
    } catch (JSONException e) {
      Log.e("bjyrtc-SFUSession", e.getMessage());
    }
  }

  @Override
  public void onRemoteStreamStats(BJYRtcStats.PeerStats stats) {
    if (session.mLivePlayer != null) {
      // Stats that arrive while the player is disposing are dropped before anything is posted.
      if (session.mLivePlayer.isDisposing()) {
        return;
      }

      session.mLivePlayer.getExecutor()
          .execute(() -> {
            // The observer is checked at the time the task runs on the executor, not at the time
            // it is posted.
            if (session.sessionObserver == null) {
              // Do nothing if no observer attached.
              return;
            }

            BJYRtcStats.SubscriberStats stats2 = (BJYRtcStats.SubscriberStats) stats;
            int audioLevel = stats2.audioOutputLevel;

            // Clamps the level to 0..255: for example, -5 becomes 0 and 400 becomes 255.
            if (audioLevel < 0) {
              audioLevel = 0;
            } else if (audioLevel > 255) {
              audioLevel = 255;
            }

            HashMap<String, String> statsMap = new HashMap<>();
            // Keyed by feed id, so a listener can tell remote streams apart from the local stream,
            // which uses the key "0".
            statsMap.put(feedId, String.valueOf(audioLevel));

            session.sessionObserver.onAudioVolumeIndication(statsMap);
            int quality = Util.getNetFromLost(stats2.videoPacketsLostRateReceived);

            // The quality goes in the third slot with 0 in the second, the mirror image of the
            // publisher's call.
            session.sessionObserver.onNetworkQuality(feedId, 0, quality);
            session.sessionObserver.onRemoteStreamLost(feedId, stats2.videoPacketsLostRateReceived,
                stats2.audioPacketsLostRateReceived);
            Log.d("SubscriberPeer", feedId
                + ", video_lost: " + stats2.videoPacketsLostRateReceived
                + ", audio_lost: " + stats2.audioPacketsLostRateReceived

                + ", video_bitrate_received: " + stats2.videoBitrateReceived + " kbps"
                + ", audio_output_level: " + audioLevel
                + ", audio_bitrate_received: " + stats2.audioBitrateReceived + " kbps"
                + ", video_fps_received: " + stats2.videoFpsReceived
                + ", video_fps_output: " + stats2.videoFpsOutput
                + ", quality_level(video): " + quality);

            // The raw, unclamped stats are passed last, with both the feed id and the session
            // type.
            session.sessionObserver.onRemoteStreamStats(feedId, session.sessionType, stats);
          });
    }
  }

  @Override
  public void onStreamAvailable(String feedId, RemoteStream stream) {
    // This uses the feedId parameter passed in by the subscriber, which shadows the field of the
    // same name.
    if (session.sessionObserver != null) {
      session.sessionObserver.onSubStreamAvailable(feedId, stream, session.sessionType);
    }
  }
}
