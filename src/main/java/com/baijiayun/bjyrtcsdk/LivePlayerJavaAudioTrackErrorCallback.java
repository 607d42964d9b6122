/*
 * Logs playback errors reported by WebRTC's JavaAudioDeviceModule; each of the three callbacks
 * writes one error line under the player's tag and nothing more, so a track failure neither stops
 * playback handling nor reaches the player's observer.
 */
package com.baijiayun.bjyrtcsdk;

import android.util.Log;

import org.webrtc.audio.JavaAudioDeviceModule;

class LivePlayerJavaAudioTrackErrorCallback implements JavaAudioDeviceModule.AudioTrackErrorCallback {
  final LivePlayer player;

  LivePlayerJavaAudioTrackErrorCallback(LivePlayer player) {
    this.player = player;
  }

  @Override
  public void onWebRtcAudioTrackError(final String s) {
    Log.e("bjyrtc-BJYLivePlayer", "##### onWebRtcAudioTrackError: " + s);
  }

  @Override
  public void onWebRtcAudioTrackInitError(final String s) {
    Log.e("bjyrtc-BJYLivePlayer", "##### onWebRtcAudioTrackInitError: " + s);
  }

  @Override
  public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode audioTrackStartErrorCode, final String s) {
    // Start failures log the enum code together with the message text in a single line.
    Log.e("bjyrtc-BJYLivePlayer", "##### onWebRtcAudioTrackStartError, code=" + audioTrackStartErrorCode + ", " + s);
  }
}
