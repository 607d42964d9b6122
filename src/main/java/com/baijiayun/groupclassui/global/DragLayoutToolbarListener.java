/*
 * Toolbar drag listener with no work on layout updates. A touch-down on the dragged layout makes
 * the activity remove its function toolbar windows.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.widget.DragLinearLayout;

class DragLayoutToolbarListener implements DragLinearLayout.OnUpdateLayoutParamsListener {

    private final GroupClassActivity activity;

    DragLayoutToolbarListener(GroupClassActivity activity) {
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
