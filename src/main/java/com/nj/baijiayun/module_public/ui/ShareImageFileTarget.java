/*
 * Glide target for the rendered share picture. Once the file is ready it builds an ACTION_SEND
 * intent with a content URI from FileUtils, then either sends it straight to the chosen app's
 * package or opens a chooser. A failed load shows a toast. The activity and the share item come
 * from the owning ShareImageObserver.
 */
package com.nj.baijiayun.module_public.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nj.baijiayun.module_public.utils.FileUtils;

import java.io.File;

/**
 * Shares the rendered picture file with the chosen target app (or any app that takes pictures
 * when that one is not installed).
 */
class ShareImageFileTarget extends SimpleTarget<File> {
    final ShareImageObserver observer;

    ShareImageFileTarget(ShareImageObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        ShareImgActivity activity = observer.activity;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUri(activity, resource));
        // Grants the receiving app read access to the URI; without it the target app could not
        // open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String target = observer.shareItem.getPackageName();
        if (target != null && isInstalled(activity, target)) {
            intent.setPackage(target);
            activity.startActivity(intent);
        } else {
            // Reached for a null package name or an app that is not installed; the chooser is
            // titled with the item's name.
            activity.startActivity(Intent.createChooser(intent, observer.shareItem.getName()));
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        observer.activity.showToastMsg("分享图片生成失败");
    }

    private static boolean isInstalled(ShareImgActivity activity, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is absent, and that
            // is turned into false.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
