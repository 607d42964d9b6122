/*
 * Wraps a runnable for SerialExecutor so that the executor schedules its next queued task once
 * this one ends.
 */
package com.baijiayun.videoplayer.util;

class AsyncTaskRunnableWrapper implements Runnable {

    final BJAsyncTask.SerialExecutor callable;

    final Runnable runnable;

    AsyncTaskRunnableWrapper(BJAsyncTask.SerialExecutor callable, Runnable runnable) {
        this.callable = callable;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            callable.scheduleNext();
        }
    }
}
