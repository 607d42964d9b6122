/*
 * Switches the label under an uploaded file's icon to the "translating" text. The file path is the
 * lookup key in the window's path2Name map.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;

/**
 * The uploaded document is being converted: its icon's label says so.
 */
class StartTranslateRunnable implements Runnable {
    final CourseManageWindow window;
    final String filePath;

    StartTranslateRunnable(CourseManageWindow window, String filePath) {
        this.window = window;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        View name = window.path2Name.get(filePath);
        // A null or non-TextView lookup result fails this check, so a path with no label is
        // skipped.
        if (name instanceof TextView) {
            ((TextView) name).setText(R.string.interactive_class_courseware_translating);
        }
    }
}
