/*
 * Answers the re-login dialog. Re-entering asks the activity to rejoin the room, passing true and
 * the dialog's reLogin choice, then dismisses the dialog. Going back cancels the dialog and
 * finishes the activity.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.dialog.ReLoginDialog;

class ReEnterDialogListener implements ReLoginDialog.OnReEnterRoomListener {

    private final GroupClassActivity activity;

    ReEnterDialogListener(GroupClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reEnter(boolean reLogin) {
        activity.reEnterRoom(true, reLogin);
        activity.reLoginDialog.dismiss();
    }

    @Override
    public void back() {
        activity.reLoginDialog.cancel();
        activity.finish();
    }
}
