/*
 * Reacts to player events after first passing each one to the playback ticker and statistics
 * reporter. On prepare, it binds the render view, shows the watermark and pauses unless autoPlay
 * is set. Size changes go to the view, while seek, completion and buffering events notify their
 * listener lists. It also drives the currentIndex lock that the counter listener reads: starting a
 * seek sets it to the target, and seek or playback completion resets it to -1.
 */
package com.baijiayun.videoplayer;

import android.os.Bundle;

import com.baijiayun.log.BJFileLog;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnSeekCompleteListener;
import com.baijiayun.videoplayer.log.BJLog;

class PlayerEventListener implements OnPlayerEventListener {
    final BJYVideoPlayerImpl player;

    PlayerEventListener(BJYVideoPlayerImpl player) {
        this.player = player;
    }

    @Override
    public void onPlayerEvent(int code, Bundle bundle) {
        player.playbackTicker.handleEvent(code, bundle);
        player.statisticsReporter.reportEvent(code, bundle);

        switch (code) {
            case -99018:
                // The view may be absent; rendering setup is then skipped while the autoPlay check
                // still runs.
                if (player.playerView != null) {
                    player.playerView.bindRender();
                    player.playerView.showWaterMark(player.dataSourceHelper.getWatermark());
                }
                boolean aPlay = player.autoPlay;
                BJFileLog.d(BJYVideoPlayerImpl.class, "onPrepared autoPlay=" + aPlay);
                // With autoPlay off, the player is paused as soon as it is prepared.
                if (!player.autoPlay) {
                    player.pause();
                }
                break;

            case -99017:
                if (bundle != null) {
                    // The four int args are passed to the view in order as width, height, left and
                    // right.
                    int width = bundle.getInt("int_arg1");
                    int height = bundle.getInt("int_arg2");
                    int left = bundle.getInt("int_arg3");
                    int right = bundle.getInt("int_arg4");
                    if (player.playerView != null) {
                        player.playerView.onVideoSizeChange(width, height, left, right);
                    }
                }
                break;
            case -99014:
                for (OnSeekCompleteListener listener : player.seekCompleteListeners) {
                    listener.onSeekComplete();
                }
                // saveBreakPoint runs after the seek listeners, then the lock is released so
                // counter ticks report again.
                player.saveBreakPoint();
                player.currentIndex = -1; //解锁
                BJLog.d("seek complete " + player.getCurrentPosition());
                int currentPos = player.getCurrentPosition();
                BJFileLog.d(BJYVideoPlayerImpl.class, "seek complete " + currentPos);
                break;
            case -99016:
                for (OnPlayingTimeChangeListener listener : player.playingTimeListeners) {
                    // Both arguments are the duration divided by 1000, so at completion listeners
                    // see a position equal to the duration.
                    listener.onPlayingTimeChange(player.player.getDuration() / 1000, player.player.getDuration() / 1000);
                }
                player.currentIndex = -1; //解锁
                BJFileLog.d(BJYVideoPlayerImpl.class, "play complete");
                break;

            case -99013:
                // The seek target is divided by 1000 before locking: 30500 locks currentIndex at
                // 30, and counter ticks below 30 are then suppressed.
                player.currentIndex = bundle.getInt("int_data") / 1000; //锁定currentIndex的值
                int seekTo = player.currentIndex;
                BJFileLog.d(BJYVideoPlayerImpl.class, "seekTo " + seekTo);
                break;

            case -99010:
                for (OnBufferingListener listener : player.bufferingListeners) {
                    listener.onBufferingStart();
                }
                BJFileLog.d(BJYVideoPlayerImpl.class, "buffer start");
                break;
            case -99011:
                for (OnBufferingListener listener : player.bufferingListeners) {
                    listener.onBufferingEnd();
                }
                BJFileLog.d(BJYVideoPlayerImpl.class, "buffer end");
                break;
        }
    }
}
