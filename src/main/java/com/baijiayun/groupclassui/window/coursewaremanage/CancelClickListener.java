/*
 * Resets the course window to normal mode and rebuilds its content. DeleteClickListener also
 * reuses it after a delete.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.view.View;

/**
 * Leaves multi-choice mode: the selections are dropped and the badges hidden again.
 */
class CancelClickListener implements View.OnClickListener {
    final CourseManageWindow window;

    CancelClickListener(CourseManageWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // The flag is cleared before the rebuild so initContentWindow lays the items out for
        // normal mode.
        window.isMultiChoiceMode.set(false);
        // Both selection sets are emptied, so a later delete starts from nothing.
        window.deleteDocuments.clear();
        window.deleteBitmapShapes.clear();
        // the rebuild makes new, unselected and hidden badges
        window.rightTopIcons.clear();
        window.initContentWindow();
    }
}
