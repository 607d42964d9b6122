/*
 * Turns events from the publishing peer connection into SFU signalling and session callbacks.
 * Local ICE candidates are wrapped as "ice" messages with role "pub" and sent at once over the
 * session socket. An offer triggers a "publish" message, built on the player's executor from the
 * peer's local description plus bandwidth, codec, media server and keyframe interval. Stats
 * samples are clamped and fanned out to the session observer as volume, loss, network quality and
 * raw stats, while errors go to the session and then to the log.
 */
package com.baijiayun.bjyrtcsdk;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Peer.PublisherObserver;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SFUPublisherObserver implements PublisherObserver {
  final SFUSession session;

  SFUPublisherObserver(SFUSession session) {
    this.session = session;
  }

  @Override
  public void close() {
    Log.w("bjyrtc-SFUSession", "##### Publisher ice connection closed!");
  }

  @Override
  public void errors(Errors error) {
    // The session is told first, so its error handling runs even though the log line comes after.
    session.observerError(error);
    Log.e("bjyrtc-SFUSession", error.message);
  }

  @Override
  public void iceCandidate(JSONObject candidate) {
    Log.i("bjyrtc-SFUSession", "Publisher Received Local ICE Candidate: " + candidate);
    JSONObject message = new JSONObject();
    try {
      message.put("type", "ice");
      message.put("role", "pub");
      // Only the nested "candidate" object is forwarded; if it is missing, getJSONObject throws
      // JSONException, which is caught below and only logged, so that candidate is never sent.
      message.put("candidate", candidate.getJSONObject("candidate"));
      Log.i("bjyrtc-SFUSession", "ICE Message: " + message.toString());
      session.socket.sendText(message.toString());
    } catch (JSONException e) {
      Log.e("bjyrtc-SFUSession", e.getMessage());
    }
  }

  @Override
  public void offer(JSONObject message) {
    // The argument is only logged; the SDP that is sent is read from the publisher's current local
    // description, inside the posted task.
    session.mLivePlayer.getExecutor().execute(() -> {
      Log.i("bjyrtc-SFUSession", "Publisher Offer Created: " + message);
      JSONObject msg = new JSONObject();
      try {
        // The bitrate is derived from the session's current video level through getBandwidth at
        // the moment the offer is sent.
        int bitrate = session.getBandwidth(session.mVideoLevel);
        msg.put("type", "publish");
        msg.put("sdp", session.mPublisher.getPeerConnection().getLocalDescription().description);
        msg.put("bandwidth", bitrate);
        // The codec name is lowercased, so a codec whose string is "VP8" is sent as "vp8".
        msg.put("codec", session.mLivePlayer.getVideoCodec().toString().toLowerCase());
        msg.put("server", SFUSession.mMediaServer);
        msg.put("disableRR", true);
        msg.put("firPeriod", session.mVideoKeyframeInterval);
        session.socket.sendText(msg.toString());
        Log.i("bjyrtc-SFUSession", "Publish Message: " + msg.toString());
        Log.i("bjyrtc-SFUSession", "Publish server:" + SFUSession.mMediaServer);
      } catch (JSONException e) {
        Log.e("bjyrtc-SFUSession", e.getMessage());
      }
    });
  }

  @Override
  public void onStreamStats(BJYRtcStats.PeerStats stats) {
    if (session.mLivePlayer != null) {
      // Stats that arrive while the player is disposing are dropped before anything is posted; a
      // null player skips the whole block.
      if (session.mLivePlayer.isDisposing()) {
        return;
      }

      session.mLivePlayer.getExecutor()
          .execute(() -> {
            // The observer is checked inside the posted task, so its value when the task runs
            // counts, not its value when the task was posted.
            if (session.sessionObserver == null) {
              // Do nothing if no observer attached.
              return;
            }

            // The cast expects the publisher peer to deliver PublisherStats; any other subclass
            // would throw ClassCastException on the executor.
            BJYRtcStats.PublisherStats stats2 = (BJYRtcStats.PublisherStats) stats;
            int audioLevel = stats2.audioInputLevel;
            int videoQuality = Util.getNetFromLost(stats2.videoPacketsLostRateSent);

            // Clamps the level to 0..255: for example, -3 becomes 0, 300 becomes 255 and 120 stays
            // 120.
            if (audioLevel < 0) {
              audioLevel = 0;
            } else if (audioLevel > 255) {
              audioLevel = 255;
            }

            HashMap<String, String> statsMap = new HashMap<>();
            // The local stream uses the key "0", both in the volume map and as the id passed to
            // onNetworkQuality, which gets the quality in its second slot and 0 in its third, the
            // reverse of the subscriber side.
            statsMap.put("0", String.valueOf(audioLevel));
            session.sessionObserver.onAudioVolumeIndication(statsMap);
            session.sessionObserver.onStreamLost(stats2.videoPacketsLostRateSent, stats2.audioPacketsLostRateSent);
            session.sessionObserver.onNetworkQuality("0", videoQuality, 0);

            Log.v("PublisherStats", "publisher peer, "
                + "video_lost_send:" + stats2.videoPacketsLostRateSent + ", "
                + "audio_input_level:" + audioLevel + ", "
                + "audio_bitrate_send:" + stats2.audioBitrateSent + " kbps, "
                + "audio_lost:" + stats2.audioPacketsLostRateSent + ", "
                + "quality:" + videoQuality + ", "
                + "video_bitrate_send:" + stats2.videoBitrateSent + " kbps, "
                + "video_fps_send:" + stats2.videoFpsSent
            );

            // The raw, unclamped stats go out last, tagged with the session type.
            session.sessionObserver.onLocalStreamStats(session.sessionType, stats);
          });
    }
  }
}
