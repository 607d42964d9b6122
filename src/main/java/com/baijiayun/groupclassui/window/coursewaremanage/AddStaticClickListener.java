/*
 * Sends 0 on the router's OpenSystemFile subject when tapped, which its animated counterpart sends
 * as 1.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;

/**
 * Opens the file picker for a static document (0).
 */
class AddStaticClickListener implements View.OnClickListener {
    final CourseManageWindow window;

    AddStaticClickListener(CourseManageWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // The same subject as the animated button; only the number sent differs.
        window.iRouter.getSubjectByKey(EventKey.OpenSystemFile).onNext(0);
    }
}
