/*
 * Logs playback failures reported by the legacy WebRtcAudioTrack layer to the Android error log;
 * each callback writes one line and nothing else, so playback errors show up only in logcat and
 * never reach the player's observer.
 */
package com.baijiayun.bjyrtcsdk;

import android.util.Log;

import org.webrtc.voiceengine.WebRtcAudioTrack;

class LivePlayerAudioTrackErrorListener implements WebRtcAudioTrack.ErrorCallback {
  final LivePlayer player;

  LivePlayerAudioTrackErrorListener(LivePlayer player) {
    this.player = player;
  }

  @Override
  public void onWebRtcAudioTrackError(final String s) {
    Log.e("bjyrtc-BJYLivePlayer", "##### WebRtcAudioTrack.onWebRtcAudioTrackError:" + s);
  }

  @Override
  public void onWebRtcAudioTrackInitError(final String s) {
    Log.e("bjyrtc-BJYLivePlayer", "##### WebRtcAudioTrack.onWebRtcAudioTrackInitError:" + s);
  }

  @Override
  public void onWebRtcAudioTrackStartError(WebRtcAudioTrack.AudioTrackStartErrorCode audioTrackStartErrorCode, final String s) {
    // The start failure adds its enum error code before the message text.
    Log.e("bjyrtc-BJYLivePlayer", "##### WebRtcAudioTrack.onWebRtcAudioTrackStartError, code:" + audioTrackStartErrorCode + ", s:" + s);
  }
}
