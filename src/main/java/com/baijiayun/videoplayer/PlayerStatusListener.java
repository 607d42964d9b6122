/*
 * Forwards player status changes to the statistics reporter and the registered status listeners.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.player.PlayerStatus;

class PlayerStatusListener implements OnPlayerStatusChangeListener {

    final BJYVideoPlayerImpl player;

    PlayerStatusListener(BJYVideoPlayerImpl player) {
        this.player = player;
    }

    @Override
    public void onStatusChange(PlayerStatus status) {
        player.statisticsReporter.onStatusChange(status);
        // Clearing resetPending first means settings are reapplied only on the first started
        // status after a reset.
        if (player.resetPending && status == PlayerStatus.STATE_STARTED) {
            player.resetPending = false;
            player.applyPlayerSettings();
        }

        for (OnPlayerStatusChangeListener listener : player.statusChangeListeners) {
            listener.onStatusChange(status);
        }
    }
}
