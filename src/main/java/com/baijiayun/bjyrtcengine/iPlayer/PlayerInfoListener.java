/*
 * Logs each info event from the player, formatted by the owning bjyMediaPlayer's infoToString, and
 * does nothing else with it.
 */
package com.baijiayun.bjyrtcengine.iPlayer;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.RTMP.tv.danmaku.ijk.media.bjyplayer.IMediaPlayer;

class PlayerInfoListener implements IMediaPlayer.OnInfoListener {
    PlayerInfoListener(bjyMediaPlayer instance) {
        player = instance;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.i("bjyrtc-bjyMediaPlayer", "onInfo, " + player.infoToString(what, extra));
        // Every info event is reported as handled.
        return true;
    }

    final bjyMediaPlayer player;
}
