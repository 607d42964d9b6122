/*
 * Forwards every scale or move of a VideoContainerWindow to the router's MoveVideoWindow subject
 * as the container's current player position, ignoring the reported deltas, so subscribers get the
 * position after the change rather than its size.
 */
package com.baijiayun.groupclassui.window.video;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;

class ContainerWindowRepositionListener implements BaseWindow.OnWindowRepositionListener {
    final VideoContainerWindow containerWindow;

    ContainerWindowRepositionListener(VideoContainerWindow containerWindow) {
        this.containerWindow = containerWindow;
    }

    @Override
    public void OnWindowScale(int dw, int dh) {
        containerWindow.iRouter.getSubjectByKey(EventKey.MoveVideoWindow).onNext(containerWindow.getPlayerPosition());
    }

    @Override
    public void onWindowMove(int dx, int dy) {
        containerWindow.iRouter.getSubjectByKey(EventKey.MoveVideoWindow).onNext(containerWindow.getPlayerPosition());
    }
}
