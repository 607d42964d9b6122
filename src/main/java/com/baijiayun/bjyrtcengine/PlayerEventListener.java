/*
 * Watches one bjyMediaPlayer for a single uid. Errors schedule a restart of that uid's stream, and
 * a prepared player is reported as remote video available.
 */
package com.baijiayun.bjyrtcengine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baijiayun.bjyrtcengine.iPlayer.bjyMediaPlayer;
import com.baijiayun.bjyrtcengine.iPlayer.bjyMediaPlayerObserver;

class PlayerEventListener implements bjyMediaPlayerObserver {
    final BaseAdapter adapter;
    final String uid;
    final bjyMediaPlayer player;

    PlayerEventListener(BaseAdapter adapter, bjyMediaPlayer player, String uid) {
        this.adapter = adapter;
        this.player = player;
        this.uid = uid;
    }

    @Override
    public void onError(int what, int extra) {
        // The error codes are ignored. The restart runs on the main thread after 1000 ms, and each
        // error schedules its own restart task.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new StreamRestartTask(this), 1000);
    }

    @Override
    public void onPrepared() {
        Log.i("bjyrtc-BaseAdapter", "~ bjy media player prepared ~ video size: "+player.getVideoWidth()+"x"+player.getVideoHeight());
        if (adapter.mRtcEventObserver != null) {
            // The second argument is always 0 here, whatever session type the stream was played
            // with.
            adapter.mRtcEventObserver.onRemoteVideoAvailable(this.uid, 0);
        }
    }
}
