/*
 * Forwards the small blackboard window's scale and move callbacks to the router's
 * SbbRepositionWindow subject as tuples tagged "scale" or "move", carrying the window's layer and
 * the two values. Publishing happens only when the live room reports a teacher and the window's
 * isPublishToAll flag is set; otherwise both callbacks do nothing.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;

class RepositionListener implements BaseWindow.OnWindowRepositionListener {

    final SmallBlackboardWindow window;

    RepositionListener(SmallBlackboardWindow window) {
        this.window = window;
    }

    @Override
    public void OnWindowScale(int scaleX, int scaleY) {
        if (window.iRouter.getLiveRoom().isTeacher() && window.isPublishToAll) {
            window.iRouter.getSubjectByKey(EventKey.SbbRepositionWindow)
                    .onNext(new PPTWindow.Tuple("scale",
                            window.layer,
                            scaleX, scaleY));
        }
    }

    @Override
    public void onWindowMove(int x, int y) {
        if (window.iRouter.getLiveRoom().isTeacher() && window.isPublishToAll) {
            window.iRouter.getSubjectByKey(EventKey.SbbRepositionWindow)
                    .onNext(new PPTWindow.Tuple("move", window.layer,
                            x, y));
        }
    }

}
