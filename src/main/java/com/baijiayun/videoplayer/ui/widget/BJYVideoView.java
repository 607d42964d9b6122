/*
 * Wraps a player made by the caller. initPlayer binds it to the player view and turns its
 * callbacks into Bundles: status under serializable_data, current time and duration under int_arg1
 * and int_arg2, and error code and message under int_data and string_data. ControllerComponent
 * reads these back with the same keys. The setup methods only pass the source on to the player.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.os.Bundle;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.ui.component.ControllerComponent;

/**
 * The video player screen's view: a player bound to a BJYPlayerView, with a controller over it.
 * Player state, time, buffering and errors are passed to the components as play events.
 */
public class BJYVideoView extends BaseVideoView {
    /**
     * Play-event codes for the components. They must stay distinct from the other codes the
     * components switch on, such as -80010, -80011 and EVENT_MOBILE_NETWORK (-80014).
     */
    public static final int EVENT_STATUS = -80020, EVENT_TIME = -80021, EVENT_ERROR = -80022;

    public BJYVideoView(Context context) {
        super(context);
        componentContainer.addComponent(new ControllerComponent(context));
    }

    public void initPlayer(IBJYVideoPlayer player) {
        bjyVideoPlayer = player;
        player.bindPlayerView(playerView);
        player.addOnBufferingListener(new VideoViewBufferingListener(this));
        player.addOnPlayerStatusChangeListener(status -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("serializable_data", status);
            componentContainer.dispatchPlayEvent(EVENT_STATUS, bundle);
        });
        player.addOnPlayingTimeChangeListener((current, duration) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("int_arg1", current);
            bundle.putInt("int_arg2", duration);
            componentContainer.dispatchPlayEvent(EVENT_TIME, bundle);
        });
        player.addOnPlayerErrorListener(error -> {
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", error.getCode());
            bundle.putString("string_data", error.getMessage());
            componentContainer.dispatchPlayEvent(EVENT_ERROR, bundle);
        });
    }

    /**
     * Requires initPlayer first, since it calls the stored player; this holds for the local setup
     * too.
     */
    public void setupOnlineVideoWithId(long videoId, String token) {
        bjyVideoPlayer.setupOnlineVideoWithId(videoId, token);
    }

    public void setupLocalVideoWithFilePath(String path) {
        bjyVideoPlayer.setupLocalVideoWithFilePath(path);
    }
}
