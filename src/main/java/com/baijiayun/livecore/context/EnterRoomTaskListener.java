/*
 * Drives the enter-room task queue for a LiveRoomImpl. After each task it reports progress to the
 * launch listener, and on a task error it either stops for good or schedules a delayed retry of
 * the session's initial task queue. The failure count and the pending retry timer are kept on the
 * shared session (retryCount, compositeDisposable), so they carry across retries until a task
 * succeeds. When the whole queue finishes it sends the enter-room report, tells the listener the
 * launch succeeded, drops the room manager's launch listener and then signals that launch is
 * complete.
 */
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

class EnterRoomTaskListener implements LPSDKTaskQueue.LPTaskQueueListener {

    EnterRoomTaskListener(LiveRoomImpl roomSession, LPLaunchListener launchListener) {
        this.roomSession = roomSession;
        this.launchListener = launchListener;
    }

    final LiveRoomImpl roomSession;
    final LPLaunchListener launchListener;

    @Override
    public void onTaskQueueShouldStart(final LPSDKTaskQueue taskQueue) {
        roomSession.roomManager.updateDebugLog(System.currentTimeMillis() + "#" + "尝试进入教室");
    }

    /**
     * Timer callback; the tick value is ignored and the session's initial queue is retried, which
     * runs the queue again from its failed step.
     */
    private void retryEnterRoom(Long aLong) {
        roomSession.initialTaskQueue.retry();
    }

    @Override
    public void onTaskQueueFinished(final LPSDKTaskQueue taskQueue) {
        taskQueue.stop();
        roomSession.roomManager.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System.currentTimeMillis()));
        roomSession.roomManager.getHubbleManager().enterRoom();   //进入教室成功，上报
        roomSession.getOnlineUserVM();
        roomSession.roomManager.getGlobalVM().onRoomLaunchSuccess();
        launchListener.onLaunchSuccess(roomSession);
        // Cleared after onLaunchSuccess so the room manager no longer forwards launch callbacks
        // once the room is up.
        roomSession.roomManager.setLaunchListener(null);
        //回调整个教室启动流程完成。
        roomSession.roomManager.getGlobalVM().onPostRoomLaunchSuccess();
    }

    @Override
    public boolean areYouNeedPauseTheTaskQueue(final LPSDKTaskQueue taskQueue, final LPSDKTaskQueue.TaskItem task) {
        boolean needPause = false;
        if (launchListener != null) {
            // Progress is the failing or finished task's position out of the total task count,
            // sent before the error check so failed steps are reported too.
            launchListener.onLaunchSteps(taskQueue.getIndexOfTask(task), taskQueue.getTaskCount());
        }
        if (task.getError() != null) {
            needPause = true;
        }
        if (needPause && isRoomServerRefusal(task.getError())) {
            // The room server refused the login (room full, kicked, teacher not unique, audition
            // over): the listener has been told already and a retry would be refused again.
            taskQueue.stop();
            return true;
        }
        if (needPause) {
            // Counts consecutive failures: failures 1, 2 and 3 schedule retries after 1 s, 2 s and
            // 3 s; the fourth gives 4 > 3, so a fail report is sent and onLaunchError ends the
            // launch.
            roomSession.retryCount++;
            if (roomSession.retryCount > 3) {
                //上报失败
                roomSession.roomManager.getHubbleManager().onUpLoadFail(1, "-1", "-1", "", 0, 0, 0, 0);
                // Disposing the session's disposable cancels any retry timer still pending before
                // the error is reported.
                LPRxUtils.dispose(roomSession.compositeDisposable);
                launchListener.onLaunchError(task.getError());
                taskQueue.stop();
                return true;
            }
            // 按重试次数递增延迟（秒）后在主线程重试
            roomSession.compositeDisposable = Observable.timer(roomSession.retryCount, TimeUnit.SECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::retryEnterRoom);
            roomSession.roomManager.updateDebugLog(System.currentTimeMillis() + "#" + "进入教室出错");
        } else {
            // A task without error resets the count, so only an unbroken run of failures reaches
            // the limit.
            roomSession.retryCount = 0;
        }

        // True pauses the queue; it resumes only through the scheduled retry.
        return needPause;
    }

    /**
     * Only these four codes end the launch without retry; any other error code takes the counted
     * retry path.
     */
    private static boolean isRoomServerRefusal(LPError error) {
        long code = error.getCode();
        return code == -10L || code == -21L || code == -39L || code == -40L;
    }
}
