/*
 * Follows a room relaunch. Each launch step is shown as a reconnect progress reminder. On success
 * the new room replaces the old one in the router, reconnect handling is subscribed again, the
 * default capture resolution is applied, and success is announced. On error the message is shown
 * and the re-enter dialog is raised.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;

class RoomLaunchListener implements LPLaunchListener {

    private final GroupClassActivity activity;

    RoomLaunchListener(GroupClassActivity activity) {
        this.activity = activity;
    }

    /**
     * 当前进度（i）和最大可能进度（i_max）
     */
    @Override
    public void onLaunchSteps(int i, int i_max) {
        String message = "正在尝试重新连接..." + i + "/" + i_max;
        activity.router.getSubjectByKey(EventKey.ReminderMessage).onNext(message);
    }


    @Override
    public void onLaunchSuccess(LiveRoom liveRoom) {
        // The router gets the new room first, so the reconnect subscription is made on it; then the
        // capture definition is set on that room.
        activity.router.setLiveRoom(liveRoom);
        activity.subscribeReconnect();
        liveRoom.getRecorder().setCaptureVideoDefinition(InteractiveClassUI.defaultResolution);
        activity.router.getSubjectByKey(EventKey.ReminderMessage).onNext("连接成功！");
        activity.router.getSubjectByKey(EventKey.ReEnterRoomSuccess).onNext(true);
        activity.router.setObjectByKey(EventKey.ReEnterRoomSuccess, true);
    }

    @Override
    public void onLaunchError(LPError lpError) {
        activity.router.getSubjectByKey(EventKey.ReminderErrorMessage).onNext(lpError.getMessage());
        // The error reaches two channels: the reminder channel as its message text, and the
        // re-enter dialog channel as the LPError object itself.
        activity.router.getSubjectByKey(EventKey.ReEnterDialog).onNext(lpError);
    }
}
