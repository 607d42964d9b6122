/*
 * Maps the player's buffering start and end callbacks to play events -80010 and -80011, with no
 * bundle, on the playback container's component container.
 */
package com.baijiayun.videoplayer.ui.widget;

import com.baijiayun.videoplayer.listeners.OnBufferingListener;

class PlaybackContainerBufferingListener implements OnBufferingListener {

    final BJYPlaybackContainer playbackContainer;

    PlaybackContainerBufferingListener(BJYPlaybackContainer playbackContainer) {
        this.playbackContainer = playbackContainer;
    }

    @Override
    public void onBufferingStart() {
        playbackContainer.componentContainer.dispatchPlayEvent(-80010, null);
    }

    @Override
    public void onBufferingEnd() {
        playbackContainer.componentContainer.dispatchPlayEvent(-80011, null);
    }
}
