/*
 * Runs a BJAsyncTask's background work. It marks the task as invoked, lowers the thread to
 * background priority, runs doInBackground with the inherited params, and then posts the result
 * before returning it.
 */
package com.baijiayun.videoplayer.util;

import android.os.Process;

class AsyncTaskCallable extends BJAsyncTask.WorkerCallable {

    final BJAsyncTask task;

    AsyncTaskCallable(BJAsyncTask task) {
        this.task = task;
    }

    @Override
    public Object call() {
        // Set first, so it is already true if doInBackground throws.
        task.mTaskInvoked.set(true);
        Object result = null;
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        result = task.doInBackground(params);
        task.postResult(result);
        return result;
    }
}
