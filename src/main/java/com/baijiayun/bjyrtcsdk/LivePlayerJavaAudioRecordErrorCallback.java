/*
 * Logs capture errors reported by WebRTC's JavaAudioDeviceModule; each of the three callbacks
 * writes one error line under the player's tag and does nothing else, so a recording failure
 * neither stops the player nor reaches its observer.
 */
package com.baijiayun.bjyrtcsdk;

import android.util.Log;

import org.webrtc.audio.JavaAudioDeviceModule;

class LivePlayerJavaAudioRecordErrorCallback implements JavaAudioDeviceModule.AudioRecordErrorCallback {
  final LivePlayer player;

  LivePlayerJavaAudioRecordErrorCallback(LivePlayer player) {
    this.player = player;
  }

  @Override
  public void onWebRtcAudioRecordError(final String s) {
    Log.e("bjyrtc-BJYLivePlayer", "##### onWebRtcAudioRecordError: " + s);
  }

  @Override
  public void onWebRtcAudioRecordInitError(final String s) {
    Log.e("bjyrtc-BJYLivePlayer", "##### onWebRtcAudioRecordInitError: " + s);
  }

  @Override
  public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode audioRecordStartErrorCode, final String s) {
    // Start failures log the enum code together with the message text in a single line.
    Log.e("bjyrtc-BJYLivePlayer", "##### onWebRtcAudioRecordStartError, code=" + audioRecordStartErrorCode + ", " + s);
  }
}
