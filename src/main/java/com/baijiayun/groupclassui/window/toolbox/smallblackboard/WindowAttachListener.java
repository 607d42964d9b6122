/*
 * Each time the view is attached, hands its current layout params to the small blackboard window;
 * detaching does nothing.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.view.View;

class WindowAttachListener implements View.OnAttachStateChangeListener {

    final SmallBlackboardWindow window;

    WindowAttachListener(SmallBlackboardWindow window) {
        this.window = window;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        window.setWindowLayoutParams(v.getLayoutParams());
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }

}
