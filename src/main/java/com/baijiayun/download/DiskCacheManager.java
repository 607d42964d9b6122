/*
 * Reads the old per-key download lists. One shared instance holds the cache folder, and
 * getModelList reads the key's file whole as UTF-8. A CacheLoader then parses the text and lets
 * its subclass fill in each model. setCacheFolder must run before getModelList, because the folder
 * is read on every call.
 */
package com.baijiayun.download;

import com.baijiayun.videoplayer.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the older download store: in a cache folder, the file md5(key) + "0" holds the JSON list
 * of that key's download models. Only read now, for the move to the key-value store.
 */
class DiskCacheManager {
    private static final DiskCacheManager instance = new DiskCacheManager();
    /**
     * Starts as null and is shared by every caller through the single instance.
     */
    private String cacheFolder;

    static DiskCacheManager getInstance() {
        return instance;
    }

    void setCacheFolder(String cacheFolder) {
        this.cacheFolder = cacheFolder;
    }

    List<DownloadModel> getModelList(String key, CacheLoader loader) {
        File file = new File(cacheFolder, Utils.md5(key) + 0);
        try {
            // A missing or unreadable file, text that parses to no value, or a runtime failure in
            // the loader each give an empty list instead of an exception.
            return loader.load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** Turns the stored text into models. */
    abstract static class CacheLoader {
        final DownloadManager manager;

        CacheLoader(DownloadManager manager) {
            this.manager = manager;
        }

        List<DownloadModel> load(String json) {
            List<DownloadModel> list = new ArrayList<>();
            DownloadModel[] models = JsonUtils.fromJson(json, DownloadModel[].class);
            for (DownloadModel model : models) {
                // Null slots in the JSON array are skipped, so fill never receives null.
                if (model == null) continue;
                fill(model);
                list.add(model);
            }
            return list;
        }

        abstract void fill(DownloadModel model);
    }
}
