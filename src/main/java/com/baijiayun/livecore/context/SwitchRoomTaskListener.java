/*
 * Listens to the task queue used when switching to another room: any task error is passed to the
 * launch listener and stops the queue with no retry, and a finished queue sends the enter-room
 * report, reports launch success, drops the room manager's launch listener, logs the switch and
 * signals that launch is complete.
 */
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;

class SwitchRoomTaskListener implements LPSDKTaskQueue.LPTaskQueueListener {

    SwitchRoomTaskListener(LiveRoomImpl roomSession, LPLaunchListener launchListener) {
        this.roomSession = roomSession;
        this.launchListener = launchListener;
    }

    final LiveRoomImpl roomSession;
    final LPLaunchListener launchListener;

    /**
     * Nothing is logged when a switch starts, unlike the enter-room listener.
     */
    @Override
    public void onTaskQueueShouldStart(final LPSDKTaskQueue taskQueue) {

    }

    @Override
    public void onTaskQueueFinished(final LPSDKTaskQueue taskQueue) {
        taskQueue.stop();
        roomSession.roomManager.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System.currentTimeMillis()));
        roomSession.roomManager.getHubbleManager().enterRoom();   //进入教室成功，上报
        roomSession.getOnlineUserVM();
        roomSession.roomManager.getGlobalVM().onRoomLaunchSuccess();
        launchListener.onLaunchSuccess(roomSession);
        roomSession.roomManager.setLaunchListener(null);
        // With room info the log line carries the room id and current user id; without it only the
        // timestamp and message are written.
        if (roomSession.roomManager.getRoomInfo() != null) {
            roomSession.roomManager.updateDebugLog(System.currentTimeMillis() + "#" + roomSession.roomManager.getRoomInfo().roomId + "-" + roomSession.roomManager
                    .getCurrentUser().getUserId() + "-" + "切换教室成功");
        } else {
            roomSession.roomManager.updateDebugLog(System.currentTimeMillis() + "#" + "切换教室成功");
        }
        //回调整个教室启动流程完成。
        roomSession.roomManager.getGlobalVM().onPostRoomLaunchSuccess();
    }

    @Override
    public boolean areYouNeedPauseTheTaskQueue(final LPSDKTaskQueue taskQueue, final LPSDKTaskQueue.TaskItem task) {

        // Any task error goes to onLaunchError and stops the queue, as in ReconnectTask.
        boolean needPause = task.getError() != null;
        if (roomSession.roomManager.getRoomInfo() != null) {
            roomSession.roomManager.updateDebugLog(System.currentTimeMillis() + "#" + roomSession.roomManager.getRoomInfo().roomId + "-" + roomSession
                    .roomManager.getCurrentUser().getUserId() + "-" + "切换教室失败");
        } else {
            roomSession.roomManager.updateDebugLog(System.currentTimeMillis() + "#" + "切换教室失败");
        }
        // No retry counter here: the first error is reported and the queue is stopped.
        if (needPause) {
            launchListener.onLaunchError(task.getError());
            taskQueue.stop();
        }
        // True pauses the stopped queue, so later tasks do not run.
        return needPause;
    }
}
