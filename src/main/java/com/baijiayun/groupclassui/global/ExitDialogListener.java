/*
 * Handles both exits of the exit dialog. Each sets isEnterExpReport. If the current user is a
 * teacher and class has started, it requests the class end and clears video windows using the
 * first stored player position. onExit then dismisses the dialog and finishes the activity, while
 * onExitExp only dismisses the dialog.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.dialog.ExitDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;

import java.util.List;

class ExitDialogListener implements ExitDialog.OnExitListener {
    private final GroupClassActivity activity;

    ExitDialogListener(GroupClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        // False here and true in onExitExp, so the flag tells the two exit paths apart.
        activity.isEnterExpReport = false;

        if (activity.router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                && activity.router.getLiveRoom().isClassStarted()) {
            activity.router.getLiveRoom().requestClassEnd();
            //下课后主动清除视频窗口
            List<LPPlayerViewUpdateModel.PlayerPosition> mList = (List<LPPlayerViewUpdateModel.PlayerPosition>) activity.router.getObjectByKey(EventKey.AllPlayerViewList);
            // AllPlayerViewList is read from the router's object store, not its channel. Null or
            // empty means there is nothing to clear, and only the first entry's id and mediaId are
            // passed.
            if (mList != null && !mList.isEmpty()) {
                activity.clearAllVideoWindow(mList.get(0).id,mList.get(0).mediaId);
            }
        }
        activity.exitDialog.dismiss();
        activity.finish();
    }

    @Override
    public void onExitExp() {
        activity.isEnterExpReport = true;

        if (activity.router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                && activity.router.getLiveRoom().isClassStarted()) {
            activity.router.getLiveRoom().requestClassEnd();
            //下课后主动清除视频窗口
            List<LPPlayerViewUpdateModel.PlayerPosition> mList = (List<LPPlayerViewUpdateModel.PlayerPosition>) activity.router.getObjectByKey(EventKey.AllPlayerViewList);
            if (mList != null && !mList.isEmpty()) {
                activity.clearAllVideoWindow(mList.get(0).id,mList.get(0).mediaId);
            }
        }
        activity.exitDialog.dismiss();
    }
}
