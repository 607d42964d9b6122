/*
 * Turns component event codes into actions on the owning BaseVideoView's player, then passes every
 * event, handled or not, to the view's componentEventListener if one is set. Codes outside the
 * switch reach only that forwarding step, so outside listeners still see them.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.os.Bundle;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;

class BaseVideoViewEventListener implements IComponentEventListener {

    BaseVideoViewEventListener(BaseVideoView baseVideoView) {
        this.baseVideoView = baseVideoView;
    }

    final BaseVideoView baseVideoView;

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // The flag is set before requestPlayAction runs, so that call already sees
            // mobile-network playback as allowed.
            case -80015:
                baseVideoView.enablePlayWithMobileNetwork = true;
                baseVideoView.requestPlayAction();
                break;
            case -80003:
                baseVideoView.bjyVideoPlayer.pause();
                break;
            case -80004:
                baseVideoView.bjyVideoPlayer.rePlay();
                break;
            // This case and the two after it read the bundle without a null check, so they need a
            // non-null bundle; a missing key yields getInt's default of 0, which seeks to 0.
            case -80002:
                int position = bundle.getInt("int_data");
                baseVideoView.bjyVideoPlayer.seek(position);
                break;
            case -80008:
                baseVideoView.bjyVideoPlayer.setPlayRate(bundle.getFloat("float_data"));
                break;
            case -80009:
                baseVideoView.bjyVideoPlayer.changeDefinition((VideoDefinition) bundle.getSerializable("serializable_data"));
                break;
        }
        if (baseVideoView.componentEventListener != null) {
            baseVideoView.componentEventListener.onReceiverEvent(eventCode, bundle);
        }
    }
}
