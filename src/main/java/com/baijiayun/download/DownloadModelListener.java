/*
 * Lets a task hand its model on to be stored or dropped.
 */
package com.baijiayun.download;

/** Told by a task when its model must be stored or dropped. */
public interface DownloadModelListener {
    void onModelSaved(DownloadModel model);

    void onModelRemoved(DownloadModel model);
}
