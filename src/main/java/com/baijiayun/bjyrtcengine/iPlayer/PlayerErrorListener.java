/*
 * Logs each error from the player with its two codes, then passes both codes to the owning
 * bjyMediaPlayer's observer when one is set.
 */
package com.baijiayun.bjyrtcengine.iPlayer;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.RTMP.tv.danmaku.ijk.media.bjyplayer.IMediaPlayer;

class PlayerErrorListener implements IMediaPlayer.OnErrorListener {
    PlayerErrorListener(bjyMediaPlayer instance) {
        player = instance;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.e("bjyrtc-bjyMediaPlayer", "bjy media player got a error: [" + what + ", " + extra + "]");
        if (player.mObserver != null) {
            player.mObserver.onError(what, extra);
        }
        // Returning true tells the player the error was handled.
        return true;
    }

    final bjyMediaPlayer player;
}
