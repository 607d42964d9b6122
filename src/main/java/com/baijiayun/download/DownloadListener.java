/*
 * Callbacks a task sends to the listener given to setDownloadListener, each carrying the task that
 * changed.
 */
package com.baijiayun.download;

/** Progress and state of a download task, on the main thread. */
public interface DownloadListener {
    void onProgress(DownloadTask task);

    void onError(DownloadTask task, Throwable error);

    void onPaused(DownloadTask task);

    void onStarted(DownloadTask task);

    void onFinish(DownloadTask task);

    void onDeleted(DownloadTask task);
}
