/*
 * Global download setup. builder() stores the context and id in static fields, points the shared
 * DownloadManager at the folder, and loads its stored downloads. It has to run before either
 * download manager starts a task, since they take their context from here; running it again
 * replaces the stored values.
 */
package com.baijiayun.common_down.config;

import android.content.Context;

import com.baijiayun.download.DownloadManager;

/**
 * Sets up downloads: the partner (account) id and the folder the files go to.
 */
public class BjyPlayDownConfig {
    private static Context sContext;
    private static long sBjyId;

    public static Context getContext() {
        return sContext;
    }

    public static long getBjyId() {
        return sBjyId;
    }

    public static class Builder {
        private Context context;
        private long bjyId;
        private String filePath;

        public Builder with(Context context) {
            // The application context is kept rather than the one given, since it outlives any
            // screen once stored statically.
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setBjyId(long bjyId) {
            this.bjyId = bjyId;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public BjyPlayDownConfig builder() {
            sContext = context;
            sBjyId = bjyId;
            DownloadManager.getInstance(context).setTargetFolder(filePath);
            // the stored downloads are loaded once, before any download starts
            DownloadManager.getInstance(context).loadDownloadInfo();
            return new BjyPlayDownConfig();
        }
    }
}
