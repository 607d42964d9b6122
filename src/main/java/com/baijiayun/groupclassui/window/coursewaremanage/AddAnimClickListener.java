/*
 * Sends 1 on the router's OpenSystemFile subject when tapped; the matching static-document button
 * sends 0.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;

/**
 * Opens the file picker for an animated PPT (1).
 */
class AddAnimClickListener implements View.OnClickListener {
    final CourseManageWindow window;

    AddAnimClickListener(CourseManageWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // The subscriber of OpenSystemFile receives this integer to pick the file kind.
        window.iRouter.getSubjectByKey(EventKey.OpenSystemFile).onNext(1);
    }
}
