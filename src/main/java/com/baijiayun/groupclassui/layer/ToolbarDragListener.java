/*
 * Passes touch-down events from a draggable toolbar on to the FullScreenLayer's listener, if one
 * is set, and ignores position updates.
 */
package com.baijiayun.groupclassui.layer;

import com.baijiayun.groupclassui.widget.DragLinearLayout;

class ToolbarDragListener implements DragLinearLayout.OnUpdateLayoutParamsListener {

    final FullScreenLayer fullScreenLayer;
    ToolbarDragListener(FullScreenLayer fullScreenLayer) {
        this.fullScreenLayer = fullScreenLayer;
    }

    @Override
    public void onUpdateLayoutParams(int l, int t, int r, int b) {

    }

    @Override
    public void onActionDown() {
        if (fullScreenLayer.listener != null) {
            fullScreenLayer.listener.onActionDown();
        }
    }
}
