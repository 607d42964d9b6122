/*
 * Maps a BJYVideoView player's buffering start and end to play events -80010 and -80011 with a
 * null bundle. Each callback is logged under the tag bjy before dispatch.
 */
package com.baijiayun.videoplayer.ui.widget;

import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.log.BJLog;

class VideoViewBufferingListener implements OnBufferingListener {

    final BJYVideoView videoView;

    VideoViewBufferingListener(BJYVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onBufferingStart() {
        BJLog.d("bjy", "onBufferingStart invoke");
        videoView.componentContainer.dispatchPlayEvent(-80010, null);
    }

    @Override
    public void onBufferingEnd() {
        BJLog.d("bjy", "onBufferingEnd invoke");
        videoView.componentContainer.dispatchPlayEvent(-80011, null);
    }
}
