/*
 * Singleton that asks the shared DownloadManager for a video download task built from a
 * PlayDownConfig and starts it when the task arrives; errors are only logged.
 */
package com.baijiayun.common_down;

import com.baijiayun.common_down.bean.PlayDownConfig;
import com.baijiayun.common_down.config.BjyPlayDownConfig;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.logger.log.Logger;

/**
 * Starts the download of a video.
 */
public class BjyPlayDownManager {
    private static final BjyPlayDownManager INSTANCE = new BjyPlayDownManager();

    public static BjyPlayDownManager Instance() {
        return INSTANCE;
    }

    public void startDown(PlayDownConfig config) {
        // Unlike the replay manager, no session id is used; an empty string goes in fifth place,
        // and any nonzero encrypt type becomes true.
        DownloadManager.getInstance(BjyPlayDownConfig.getContext())
                .newVideoDownloadTask(config.getFileName(), config.getVideoId(), config.getToken(), config.getCourerName(),
                        "", config.getEncryptType() != 0)
                .subscribe(task -> task.start(), e -> Logger.e("download not started: " + e.getMessage()));
    }
}
