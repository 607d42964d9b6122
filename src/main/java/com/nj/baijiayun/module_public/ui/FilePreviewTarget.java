/*
 * Receives the file Glide has downloaded for FilePreViewActivity and hands it to
 * FileUtils.copyToCacheAsync under the activity's fileName. The callback either stores the cached
 * copy's path on the activity and shows it, or switches to the error view when the copy comes back
 * null. A failed load also shows the error view.
 */
package com.nj.baijiayun.module_public.ui;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nj.baijiayun.module_public.utils.FileUtils;

import java.io.File;

class FilePreviewTarget extends SimpleTarget<File> {
    final FilePreViewActivity activity;

    FilePreviewTarget(FilePreViewActivity $this) {
        this.activity = $this;
    }

    @Override
    public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
        FileUtils.copyToCacheAsync(this.activity.getActivity(), file, this.activity.fileName, cachedFile -> {
            if (cachedFile != null) {
                // The path is stored before the content view and file are shown, so code in the
                // activity that runs from then on sees the cached copy's path.
                this.activity.filePath = cachedFile.getPath();
                this.activity.showContentView();
                this.activity.showFile(cachedFile);
            } else {
                this.activity.showErrorDataView();
            }
        });
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        this.activity.showErrorDataView();
    }
}
