/*
 * The queue calls areYouNeedPauseTheTaskQueue after each task and onTaskQueueFinished once all
 * succeed. The finish path runs the room's success steps in a fixed order: global success, then
 * the launch listener, then clearing the manager's listener, then the post-success step. A null
 * launch listener is allowed throughout.
 */
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;

/**
 * Task-queue listener for a reconnect: on success the room is set up again as after entry; the
 * first failed task ends the reconnect with its error.
 */
class ReconnectTask implements LPSDKTaskQueue.LPTaskQueueListener {
    final LiveRoomImpl roomSession;
    final LPLaunchListener launchListener;

    ReconnectTask(LiveRoomImpl roomSession, LPLaunchListener launchListener) {
        this.roomSession = roomSession;
        this.launchListener = launchListener;
    }

    @Override
    public void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue) {
    }

    @Override
    public void onTaskQueueFinished(LPSDKTaskQueue taskQueue) {
        taskQueue.stop();
        roomSession.getOnlineUserVM();
        roomSession.roomManager.getGlobalVM().onRoomLaunchSuccess();
        if (launchListener != null) launchListener.onLaunchSuccess(roomSession);
        roomSession.roomManager.setLaunchListener(null);
        roomSession.roomManager.getGlobalVM().onPostRoomLaunchSuccess();
    }

    @Override
    public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue taskQueue, LPSDKTaskQueue.TaskItem task) {
        if (launchListener != null) {
            // Progress is reported for every task, failing ones included, using its index and the
            // total count.
            launchListener.onLaunchSteps(taskQueue.getIndexOfTask(task), taskQueue.getTaskCount());
        }
        // False lets the queue continue. True, after stopping the queue, pauses on the failed
        // task.
        if (task.getError() == null) {
            return false;
        }
        if (launchListener != null) launchListener.onLaunchError(task.getError());
        taskQueue.stop();
        return true;
    }
}
