/*
 * Fills in old models of a named store. Every file in the nextModel chain that has no status gets
 * Pause, and stored folders are left as they are.
 */
package com.baijiayun.download;

/** Old models of a named (per-user) store; they keep their own folders. */
class NamedCacheLoader extends DiskCacheManager.CacheLoader {
    NamedCacheLoader(DownloadManager manager) {
        super(manager);
    }

    @Override
    void fill(DownloadModel model) {
        for (DownloadModel m = model; m != null; m = m.nextModel) {
            if (m.status == null) m.status = com.baijiayun.download.constant.TaskStatus.Pause;
        }
    }
}
