/*
 * Fills in laser-pointer position info from the PPT windows that are maximised, so the laser shape
 * is placed against the page being shown.
 */
package com.baijiayun.groupclassui.container;

import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;

class LaserShapeChangeListener implements LaserShapeLayer.OnChangeLaserShapeListener {
    final SyncContainer container;

    LaserShapeChangeListener(SyncContainer container) {
        this.container = container;
    }

    @Override
    public void onLaserShapeInfo(LaserShapeLayer.PositionInfo positionInfo) {
        if (container.pptWindows == null) return;
        for (PPTWindow pptWindow : container.getPPTWindows()) {
            // A window maximised in full screen marks the info as full and always fills it. A
            // window maximised in sync fills it only while isFull is still unset, so once a
            // full-screen window has set isFull, later sync windows in the loop leave the info
            // alone.
            if (pptWindow.isMaxInFull()) {
                positionInfo.isFull = true;
                pptWindow.getPPTView().getPPTPagePositionInfo(positionInfo);
            } else if (pptWindow.isMaxInSync() && !positionInfo.isFull) {
                pptWindow.getPPTView().getPPTPagePositionInfo(positionInfo);
            }
        }
    }
}
