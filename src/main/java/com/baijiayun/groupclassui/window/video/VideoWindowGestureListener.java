/*
 * Turns a confirmed single tap on a video window into opening its menu, when isShowMenu allows it,
 * at the tap's raw screen point moved 40dp right and 2dp down.
 */
package com.baijiayun.groupclassui.window.video;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baijiayun.groupclassui.util.DisplayUtils;

class VideoWindowGestureListener extends GestureDetector.SimpleOnGestureListener {

    final VideoWindow videoWindow;

    VideoWindowGestureListener(VideoWindow videoWindow) {
        this.videoWindow= videoWindow;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (videoWindow.isShowMenu()) {
            videoWindow.showMenu((int) e.getRawX() +
                            DisplayUtils.dip2px(videoWindow.getView().getContext(), 40),
                    (int) e.getRawY() +
                            DisplayUtils.dip2px(videoWindow.getView().getContext(), 2));
        }
        // Returns the default result, so the tap isn't reported as consumed.
        return super.onSingleTapConfirmed(e);
    }
}
