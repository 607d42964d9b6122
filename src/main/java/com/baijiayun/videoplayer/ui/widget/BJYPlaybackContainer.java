/*
 * Puts a ControllerComponent over a player that already exists, the one owned by a playback room,
 * instead of building one. attachPlayer binds that player to this view's player view. It forwards
 * the player's status, time and errors to the components under BJYVideoView's event codes and
 * Bundle keys, so the same controller works on both screens.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.os.Bundle;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.ui.component.ControllerComponent;

/**
 * The player part of the recorded-class screen: the room's player with a controller over it.
 */
public class BJYPlaybackContainer extends BaseVideoView {

    public BJYPlaybackContainer(Context context) {
        super(context);
        componentContainer.addComponent(new ControllerComponent(context));
    }

    public void attachPlayer(IBJYVideoPlayer player) {
        // Stored before the listeners are added. BaseVideoView.requestPlayAction calls play on
        // this field, so a play request before attachPlayer would find it null.
        bjyVideoPlayer = player;
        player.bindPlayerView(playerView);
        player.addOnBufferingListener(new PlaybackContainerBufferingListener(this));
        player.addOnPlayerStatusChangeListener(status -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("serializable_data", status);
            componentContainer.dispatchPlayEvent(BJYVideoView.EVENT_STATUS, bundle);
        });
        player.addOnPlayingTimeChangeListener((current, duration) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("int_arg1", current);
            bundle.putInt("int_arg2", duration);
            componentContainer.dispatchPlayEvent(BJYVideoView.EVENT_TIME, bundle);
        });
        player.addOnPlayerErrorListener(error -> {
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", error.getCode());
            bundle.putString("string_data", error.getMessage());
            componentContainer.dispatchPlayEvent(BJYVideoView.EVENT_ERROR, bundle);
        });
    }
}
