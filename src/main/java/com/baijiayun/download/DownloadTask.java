/*
 * A download as the screen drives it: start, pause, cancel and file removal, with lengths and
 * progress taken over all of the task's files.
 */
package com.baijiayun.download;

import com.baijiayun.download.constant.TaskStatus;

/** A download: a video file, or a recorded class's video plus its signal file. */
public interface DownloadTask {
    DownloadModel getVideoDownloadInfo();

    TaskStatus getTaskStatus();

    void start();

    void pause();

    void cancel();

    void deleteFiles();

    /** Bytes done over bytes in all, of all the task's files. */
    long getDownloadedLength();

    long getTotalLength();

    /** 0..100 */
    int getProgress();

    void setDownloadListener(DownloadListener listener);
}
