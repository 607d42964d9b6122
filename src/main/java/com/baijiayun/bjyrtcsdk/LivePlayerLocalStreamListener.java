/*
 * Forwards local stream events to the LivePlayer. After a camera switch it records which camera is
 * active and mirrors the preview for the front camera. It then reports the switch, and likewise
 * any error or the played event, to the player's observer, but only when an observer is set.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Stream.LocalStreamObserver;

class LivePlayerLocalStreamListener implements LocalStreamObserver {
  final LivePlayer player;

  LivePlayerLocalStreamListener(LivePlayer player) {
    this.player = player;
  }

  @Override
  public void afterSwitch(boolean isFrontCamera) {
    // Stored before mirroring so that the preview and later reads of mIsFrontCamera agree:
    // front-camera images are mirrored, rear ones are not.
    player.mIsFrontCamera = isFrontCamera;

    if (player.mPreviewView != null) {
      player.mPreviewView.setMirror(player.mIsFrontCamera);
    }

    if (player.livePlayerObserver != null) {
      player.livePlayerObserver.cameraSwitchDone(isFrontCamera);
    }
  }

  @Override
  public void error(Errors error) {
    if (player.livePlayerObserver != null) {
      player.livePlayerObserver.error(error);
    }
  }

  @Override
  public void played() {
    // As in the other callbacks, the observer is null-checked here.
    if (player.livePlayerObserver != null) {
      player.livePlayerObserver.played();
    }
  }
}
