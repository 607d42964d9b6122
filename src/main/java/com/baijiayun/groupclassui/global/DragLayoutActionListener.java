/*
 * Drag listener that ignores layout updates. On each touch-down it asks the activity to remove its
 * function toolbar windows.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.widget.DragLinearLayout;

class DragLayoutActionListener implements DragLinearLayout.OnUpdateLayoutParamsListener {

    private final GroupClassActivity activity;

    DragLayoutActionListener(GroupClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateLayoutParams(int left, int top, int right, int bottom) {

    }

    @Override
    public void onActionDown() {
        activity.removeAllFunctionToolbarWindow();
    }
}
