/*
 * Stacks the player view and a component container in one FrameLayout and holds the player that
 * the subclass attaches. Component requests reach BaseVideoViewEventListener, which works on the
 * package-private fields here. Play requests go through requestPlayAction, so the network type can
 * be checked first.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;
import com.baijiayun.videoplayer.util.NetUtils;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

/**
 * A player view with its UI components on top: component requests become player calls
 * (BaseVideoViewEventListener), player state goes back to the components.
 */
public abstract class BaseVideoView extends FrameLayout {
    /** Sent to the components when play waits for the user's consent to use mobile data. */
    public static final int EVENT_MOBILE_NETWORK = -80014;

    /**
     * Set by the subclass's attach method; null until then.
     */
    IBJYVideoPlayer bjyVideoPlayer;
    IComponentEventListener componentEventListener;
    /**
     * Starts false, so the first play on mobile data raises EVENT_MOBILE_NETWORK instead of
     * playing.
     */
    boolean enablePlayWithMobileNetwork = false;
    protected BJYPlayerView playerView;
    protected ComponentContainer componentContainer;

    public BaseVideoView(Context context) {
        super(context);
        playerView = new BJYPlayerView(context);
        // The player view is added first, so the component container, added second, draws over it
        // and gets touches first.
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        componentContainer = new ComponentContainer(context);
        componentContainer.setOnComponentEventListener(new BaseVideoViewEventListener(this));
        addView(componentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public IBJYVideoPlayer getPlayer() {
        return bjyVideoPlayer;
    }

    public ComponentContainer getComponentContainer() {
        return componentContainer;
    }

    public void setComponentEventListener(IComponentEventListener listener) {
        componentEventListener = listener;
    }

    /** Plays, unless on mobile data without the user's consent (then the components ask). */
    void requestPlayAction() {
        int netType = NetUtils.getNetworkType(getContext());
        // With the NetUtils codes, 2 (2G) and 4 to 6 (3G, 4G, other mobile) count as mobile. Wi-Fi
        // (3), no network (1) and no context (0) go straight to play.
        boolean mobile = netType == 2 || netType >= 4;
        if (mobile && !enablePlayWithMobileNetwork) {
            componentContainer.dispatchPlayEvent(EVENT_MOBILE_NETWORK, null);
            return;
        }
        bjyVideoPlayer.play();
    }

    /**
     * This is not a View lifecycle callback, so the owner must call it to release the player.
     */
    public void onDestroy() {
        if (bjyVideoPlayer != null) bjyVideoPlayer.release();
    }
}
