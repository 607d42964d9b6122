/*
 * Implements DragLinearLayout's update listener with both callbacks empty, so layout-parameter
 * changes and touch-down events from the drag layout are accepted and ignored.
 */
package com.baijiayun.groupclassui.window.toolbar;

import com.baijiayun.groupclassui.widget.DragLinearLayout;

class DragLayoutEmptyListener implements DragLinearLayout.OnUpdateLayoutParamsListener {

    final ToolbarWindow window;

    DragLayoutEmptyListener(ToolbarWindow window) {
        this.window = window;
    }

    @Override
    public void onUpdateLayoutParams(int height, int marginTop, int width, int marginLeft) {

    }

    @Override
    public void onActionDown() {

    }
}
