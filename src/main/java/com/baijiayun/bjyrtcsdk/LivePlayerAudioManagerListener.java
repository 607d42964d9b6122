package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager;

import java.util.Set;

/**
 * Audio device events are received but ignored; the player reference is held without being read.
 */
class LivePlayerAudioManagerListener implements AppRTCAudioManager.AudioManagerEvents {
  final LivePlayer player;

  LivePlayerAudioManagerListener(LivePlayer player) {
    this.player = player;
  }

  /**
   * Callback fired once audio device is changed or list of available audio devices changed.
   */
  @Override
  public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice selectedAudioDevice,
                                   Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
  }
}
