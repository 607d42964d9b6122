/*
 * Re-login dialog listener that offers only a way out. reEnter does nothing, while back cancels
 * the dialog and finishes the activity.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.dialog.ReLoginDialog;

class ReLoginCancelListener implements ReLoginDialog.OnReEnterRoomListener {

    private final GroupClassActivity activity;

    ReLoginCancelListener(GroupClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reEnter(boolean reLogin) {

    }

    @Override
    public void back() {
        activity.reLoginDialog.cancel();
        activity.finish();
    }
}
