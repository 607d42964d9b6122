/*
 * Shows the message as a short toast on the window's view context; nothing happens once the window
 * has no view or the message is empty.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.text.TextUtils;
import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    final CourseManageWindow window;
    final String msg;

    ShowToastRunnable(CourseManageWindow window, String msg) {
        this.window = window;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (window.getView() == null || TextUtils.isEmpty(msg)) return;
        Toast.makeText(window.getView().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
