/*
 * Fills in old models read from a folder store. It walks the nextModel chain, so the signal file
 * is covered too. A file with no folder gets the manager's current target folder, and a file with
 * no status gets Pause.
 */
package com.baijiayun.download;

/** Old models of a store in a given folder: files without a folder lie in the target folder. */
class FileCacheLoader extends DiskCacheManager.CacheLoader {
    FileCacheLoader(DownloadManager manager) {
        super(manager);
    }

    @Override
    void fill(DownloadModel model) {
        for (DownloadModel m = model; m != null; m = m.nextModel) {
            if (m.targetFolder == null) m.targetFolder = manager.getTargetFolder();
            if (m.status == null) m.status = com.baijiayun.download.constant.TaskStatus.Pause;
        }
    }
}
