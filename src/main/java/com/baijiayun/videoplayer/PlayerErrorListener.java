/*
 * Handles player error events. Each one is logged and passed to the playback ticker and statistics
 * reporter, then either recovered or reported through notifyError. Code -88019 with status 403
 * reloads the current video from its current position. Code -88011 tries another CDN, and every
 * other code goes straight to notifyError. The bundle is cleared at the end.
 */
package com.baijiayun.videoplayer;

import android.os.Bundle;
import android.text.TextUtils;

import com.baijiayun.log.BJFileLog;
import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.PlayerStatus;

class PlayerErrorListener implements OnErrorEventListener {
    final BJYVideoPlayerImpl player;

    PlayerErrorListener(BJYVideoPlayerImpl player) {
        this.player = player;
    }

    @Override
    public void onErrorEvent(int code, Bundle bundle) {
        BJLog.e("BJYVideoPlayerImpl", "onError : code = " + code + ", Message = " + ((bundle == null) ? "no message" : bundle.toString()));
        BJFileLog.e(BJYVideoPlayerImpl.class, "onErrorEvent : code = " + code + ", Message = " + ((bundle == null) ? "no message" : bundle.toString()));
        player.playbackTicker.handleEvent(code, bundle);
        player.statisticsReporter.reportEvent(code, bundle);

        switch (code) {
            case -88019:
                // The status comes from int_arg1 and defaults to 0 without a bundle, so only an
                // explicit 403 triggers the reload.
                int status = bundle != null ? bundle.getInt("int_arg1", 0) : 0;
                if (status == 403) {
                    long videoId = player.dataSourceHelper.getRuntimeVideoInfo().getVideoId();
                    // reload
                    final PlayerStatus statusBeforeLoad = player.getPlayerStatus();
                    player.seekOffset = player.getCurrentPosition();
                    player.retryLoadVideo(videoId, player.extraToken, player.token);
                    if (statusBeforeLoad == PlayerStatus.STATE_STARTED) {
                        player.play();
                    }
                }
                break;

            case -88011:
                if (player.dataSourceHelper.switchCDN()) {
                    // Resumes from the last counter tick position rather than the current one,
                    // since resetPlayer runs next.
                    player.seekOffset = player.seekOffsetPending;
                    player.resetPlayer();
                    player.statisticsReporter.reportCdnSwitch(player.dataSourceHelper.getVideoUri(), player.dataSourceHelper.getVideoCDN());
                    player.loadDataSourceAndPlay();
                } else {
                    // With no other CDN to switch to, the string_data text, if present, becomes
                    // the error message.
                    String message = bundle != null && !TextUtils.isEmpty(bundle.getString("string_data")) ? bundle.getString("string_data") : "no message";
                    player.notifyError(code, message);
                }
                break;
            default:
                player.notifyError(code, bundle != null ? bundle.toString() : "no message");
                break;
        }
        // Clearing happens after every handler above has read the bundle, so anything that keeps
        // it afterwards sees it empty.
        if (bundle != null) {
            bundle.clear();
        }
    }
}
