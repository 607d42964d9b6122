/*
 * Runs on each playback counter tick. It reads position, duration and buffer percentage from the
 * player and passes them to its listener lists. While playing, it records a throttled break point,
 * and it logs every fifth position. It reads the currentIndex lock that the player event handling
 * sets to a seek target, so stale positions are not reported.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.log.BJFileLog;
import com.baijiayun.videoplayer.event.OnCounterListener;
import com.baijiayun.videoplayer.listeners.OnBufferedUpdateListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.player.PlayerStatus;

class PlayerCounterListener implements OnCounterListener {
    final BJYVideoPlayerImpl player;

    PlayerCounterListener(BJYVideoPlayerImpl player) {
        this.player = player;
    }

    @Override
    public void onCounterUpdated() {
        int currPosition = player.getCurrentPosition();
        int totalDuration = player.getDuration();
        int bufferPercent = player.getBufferPercentage();

        if (totalDuration > 0 && currPosition >= 0) {
            // Kept so that a CDN switch in the error handling can resume from the last ticked
            // position.
            player.seekOffsetPending = currPosition;
            // While a seek lock is set, lower ticks are suppressed: after a seek to 30, a tick at
            // 12 reports nothing, 30 reports but stays locked, and 31 or the end resets it to -1.
            if (currPosition >= player.currentIndex) {
                if (currPosition > player.currentIndex || currPosition == totalDuration) {
                    player.currentIndex = -1; //解锁
                }
                for (OnPlayingTimeChangeListener listener : player.playingTimeListeners) {
                    listener.onPlayingTimeChange(currPosition, totalDuration);
                }
            }
            for (OnBufferedUpdateListener listener : player.bufferedUpdateListeners) {
                listener.onBufferedPercentageChange(bufferPercent);
            }

            if (player.breakPointMemory != null && player.getVideoInfo() != null && player.getVideoInfo().getVideoId() > 0) {
                // Only the started state saves, so ticks in other states leave the stored position
                // alone.
                if (player.getPlayerStatus() == PlayerStatus.STATE_STARTED) {
                    player.breakPointMemory.saveThrottled(player.getVideoInfo().getVideoId(), currPosition, totalDuration);
                }
            }

            if (currPosition % 5 == 0) {
                BJFileLog.d(BJYVideoPlayerImpl.class, "onCounterUpdated " + currPosition + ", buffer=" + bufferPercent);
            }
        }
    }
}
