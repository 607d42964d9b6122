/*
 * Gesture listener for the sync container. On each touch-down, when text drawing is allowed, it
 * tells the room that the background was tapped, redraws the current page of every PPT window and
 * clears the whiteboard's text boundary.
 */
package com.baijiayun.groupclassui.container;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;

class ContainerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SyncContainer container;

    ContainerGestureListener(SyncContainer container) {
        this.container = container;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (container.iRouter != null) {
            // A null DrawTextEnable value counts as enabled, so the refresh also runs before that
            // subject has ever emitted.
            if (container.iRouter.getSubjectByKey(EventKey.DrawTextEnable).getValue() == null || (Boolean) container.iRouter.getSubjectByKey(EventKey.DrawTextEnable).getValue()) {
                //判断白板是否能绘制文字
                //若可绘制，则通知背景点击，并重画页面、清除文字边框
                container.iRouter.getSubjectByKey(EventKey.BgSingleTapConfirmed).onNext(true);
                for (PPTWindow pptWindow : container.getPPTWindows()) {
                    pptWindow.getPPTView().invalidateCurrentPage();
                }
                container.getBlackboardLayer().getBlackImageWindow().getWhiteboardView().invalidateTextBoundary();
            }
        }
        // The result is false whether or not the refresh ran.
        return false;
    }
}
