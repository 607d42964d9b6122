/*
 * Handles errors from the ijk media player. It sets the wrapping DefaultPlayer's current and
 * target status to error, then sends event -88011 to the player with the error code under
 * string_data. Returning true tells the media player that the error was consumed.
 */
package com.baijiayun.videoplayer.player.impl;

import android.os.Bundle;

import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.PlayerStatus;

import tv.danmaku.ijk.media.bjplayer.IMediaPlayer;

class IjkErrorListener implements IMediaPlayer.OnErrorListener {

    final DefaultPlayer player;

    IjkErrorListener(DefaultPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        BJLog.d("IjkPlayer", "Error: " + what + "," + extra);
        player.updatePlayerStatus(PlayerStatus.STATE_ERROR);
        player.targetStatus = PlayerStatus.STATE_ERROR;
        // For code -101, the player is paused and then seeked to the position carried in extra
        // before the error event goes out.
        if (what == -101) {
            player.pause();
            BJLog.e("-101 invoke! currentPosition=" + player.getCurrentPosition() + ", impl_error=" + extra);
            player.seekTo(extra);
        }
        Bundle bundle = BundlePool.obtain();
        bundle.putString("string_data", "framework err:" + what);
        player.sendPlayerEvent(-88011, bundle);
        return true;
    }
}
