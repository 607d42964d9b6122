/*
 * Cache loader that walks a loaded model chain and gives each model without a target folder the
 * manager's current folder, leaving folders that are already set alone.
 */
package com.baijiayun.download;

/** Old models of the default store: files without a folder lie in the current target folder. */
class DefaultCacheLoader extends DiskCacheManager.CacheLoader {
    DefaultCacheLoader(DownloadManager manager) {
        super(manager);
    }

    @Override
    void fill(DownloadModel model) {
        for (DownloadModel m = model; m != null; m = m.nextModel) {
            if (m.targetFolder == null) m.targetFolder = manager.getTargetFolder();
        }
    }
}
