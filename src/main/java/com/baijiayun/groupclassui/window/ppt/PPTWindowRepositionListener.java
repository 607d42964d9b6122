/*
 * Publishes a PPT window's moves and scales as RepositionPPTWindow router events. Each event is a
 * Tuple tagged move or scale, carrying the window's doc id and the reported percentages. Events
 * are sent only when the current user is a teacher or assistant and the window's parent is not the
 * full-screen layer, so resizing inside full screen is not broadcast.
 */
package com.baijiayun.groupclassui.window.ppt;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.window.BaseWindow;

class PPTWindowRepositionListener implements BaseWindow.OnWindowRepositionListener {
    final PPTWindow pptWindow;

    PPTWindowRepositionListener(PPTWindow pptWindow) {
        this.pptWindow = pptWindow;
    }

    @Override
    public void OnWindowScale(int percentX, int percentY) {
        if (!(pptWindow.getParentViewGroup() instanceof FullScreenLayer) && pptWindow.iRouter
                .getLiveRoom().isTeacherOrAssistant()) {
            // The two percentages land in the Tuple's width and height fields.
            pptWindow.iRouter.getSubjectByKey(EventKey.RepositionPPTWindow)
                    .onNext(new PPTWindow.Tuple(PPTWindow.INTERACTIVE_CLASS_PPT_WINDOW_SCALE,
                            pptWindow.docId, percentX, percentY));
        }
    }

    @Override
    public void onWindowMove(int percentX, int percentY) {
        if (!(pptWindow.getParentViewGroup() instanceof FullScreenLayer) && pptWindow.iRouter
                .getLiveRoom().isTeacherOrAssistant()) {
            pptWindow.iRouter.getSubjectByKey(EventKey.RepositionPPTWindow)
                    .onNext(new PPTWindow.Tuple(PPTWindow.INTERACTIVE_CLASS_PPT_WINDOW_MOVE,
                            pptWindow.docId, percentX, percentY));
        }
    }
}
