/*
 * Keeps the engine's display window for a stream the same size as its view. On a resize the view
 * is mapped to a stream id, and the engine is told to draw into the full new area from 0,0.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.view.View;

import com.ixtavan.baijiashilian.liveplayer.render.LivePlayerVideoView;

class LivePlayerViewSizeListener implements LivePlayerVideoView.VideoViewRenderListener {

    final LivePlayer player;

    LivePlayerViewSizeListener(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void onViewSizeChanged(View view, int width, int height) {
        if (player.engine != null) {
            int streamId = player.getStreamIDByView(view);
            // A -1 id means no matching stream, so the resize is ignored.
            if (streamId != -1) {
                player.engine.playSetVideoDisplayWindow(streamId, view, 0, 0, width, height);
            }
        }
    }
}
