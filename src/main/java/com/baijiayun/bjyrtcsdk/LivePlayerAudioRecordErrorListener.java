/*
 * Logs capture failures reported by the legacy WebRtcAudioRecord layer to the Android error log
 * under the player's tag; each callback only writes one line, and none of them touches the stored
 * player or reports to its observer.
 */
package com.baijiayun.bjyrtcsdk;

import android.util.Log;

import org.webrtc.voiceengine.WebRtcAudioRecord;

class LivePlayerAudioRecordErrorListener implements WebRtcAudioRecord.WebRtcAudioRecordErrorCallback {
  final LivePlayer player;

  LivePlayerAudioRecordErrorListener(LivePlayer player) {
    this.player = player;
  }

  @Override
  public void onWebRtcAudioRecordError(final String s) {
    Log.e("bjyrtc-BJYLivePlayer", "##### WebRtcAudioRecord.onWebRtcAudioRecordError:" + s);
  }

  @Override
  public void onWebRtcAudioRecordInitError(final String s) {
    Log.e("bjyrtc-BJYLivePlayer", "##### WebRtcAudioRecord.onWebRtcAudioRecordInitError:" + s);
  }

  @Override
  public void onWebRtcAudioRecordStartError(WebRtcAudioRecord.AudioRecordStartErrorCode audioRecordStartErrorCode, final String s) {
    // The start failure puts the enum error code ahead of the message text, so both values land in
    // one log line.
    Log.e("bjyrtc-BJYLivePlayer", "##### WebRtcAudioRecord.onWebRtcAudioRecordStartError, code:" + audioRecordStartErrorCode + ", s:" + s);
  }
}
