/*
 * Singleton that asks the shared DownloadManager for a replay download task built from a
 * PlayDownConfig and starts it when the task is emitted; failures are only logged.
 */
package com.baijiayun.common_down;

import com.baijiayun.common_down.bean.PlayDownConfig;
import com.baijiayun.common_down.config.BjyPlayDownConfig;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.logger.log.Logger;

/**
 * Starts the download of a class replay (room id and session).
 */
public class BjyBackPlayDownManager {
    private static final BjyBackPlayDownManager INSTANCE = new BjyBackPlayDownManager();

    public static BjyBackPlayDownManager Instance() {
        return INSTANCE;
    }

    public void startDown(PlayDownConfig config) {
        // The session id must be numeric, since Long.parseLong throws before any task is
        // requested; any encrypt type other than 0 is passed on as true, and the context is
        // whatever BjyPlayDownConfig.Builder stored.
        DownloadManager.getInstance(BjyPlayDownConfig.getContext())
                .newPlaybackDownloadTask(config.getFileName(), config.getVideoId(), Long.parseLong(config.getSessionId()),
                        config.getToken(), config.getCourerName(), config.getEncryptType() != 0)
                .subscribe(task -> task.start(), e -> Logger.e("download not started: " + e.getMessage()));
    }
}
