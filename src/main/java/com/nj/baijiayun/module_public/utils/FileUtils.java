/*
 * Holds static file helpers. copyToCacheAsync copies a file into the app cache on an io thread and
 * delivers the result on the main thread. Other helpers split names and extensions from paths and
 * look up MIME types. openFile builds an ACTION_VIEW intent through setIntentData, which picks a
 * FileProvider content URI on Android N and later and a plain file URI below that.
 */
package com.nj.baijiayun.module_public.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.logger.log.Logger;
import com.tencent.smtt.sdk.MimeTypeMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    @SuppressLint("CheckResult")
    public static void copyToCacheAsync(Context context, File file, String fileName, Consumer<File> observer) {
        Observable.<File>create(emitter -> {
            File cacheDir = new File(context.getCacheDir(), "files");
            if (!cacheDir.exists())
                cacheDir.mkdirs();
            String cachePath = cacheDir.getPath();
            if (!new File(cachePath).exists()) {
                new File(cachePath).mkdirs();
            }
            // Keeps only the last path segment. "docs/a.pdf" becomes "a.pdf", and a name with no
            // slash stays whole because lastIndexOf gives -1 and the substring starts at 0.
            File appDir = new File(cachePath, fileName.substring(fileName.lastIndexOf("/")+1));
            copyFile(file, appDir);
            emitter.onNext(appDir);
        })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer, throwable -> observer.accept(null));
    }


    /**
     * Unlike the cache copy, a path without any slash gives "" here. "a/b.txt" gives "b.txt" and
     * "dir/" gives "".
     */
    public static String getFileNameFromPath(String path) {
        if (path.contains("/")) {
            return path.substring(path.lastIndexOf("/") + 1);
        }
        return "";
    }

    public static String getFileExtension(String filename) {
        if (TextUtils.isEmpty(filename))
            return "";
        int dot = filename.lastIndexOf('.');
        // A dot must exist and must not be the last character. "a.tar.gz" gives "gz", "file."
        // gives "", and ".bashrc" gives "bashrc".
        if ((dot > -1) && (dot < (filename.length() - 1))) {
            return filename.substring(dot + 1);
        }

        return "";
    }

    /**
     * 根据不同类型获取mimeType
     *
     * @param fileUrl 文件路径
     */
    public static String getMimeType(String fileUrl) {
        // This default is returned when fileUrl is null or the lookup throws.
        String type = "*/*";
        if (fileUrl != null) {
            try {
                String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl.toString());
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }


    /**
     * 根据文件Url获取文件的后缀名
     */
    public static String getExtensionFromUrl(String url) {
        String ext;
        try {
            ext = MimeTypeMap.getFileExtensionFromUrl(url);
        } catch (Exception e) {
            // The local dot parsing is used only when the MimeTypeMap call throws.
            ext = getFileExtension(url);
        }
        Logger.debug("getFileExt-->" + ext);
        return ext;
    }

    /**
     * 跳转第三方应用打开文件
     *
     * @param path     文件路径
     * @param activity 当前Activity
     */
    public static void openFile(String path, Activity activity) {
        // Only an existing file is launched. Any failure from startActivity, such as no app
        // handling the type, is logged and not shown.
        File file = new File(path);
        if (file.exists()) {
            String mimeType = getMimeType(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Passes false, so the receiving app gets read permission only.
            FileUtils.setIntentData(activity, intent, mimeType, file, false);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        } else {
            ToastUtil.show(activity, "文件不存在");
        }
    }

    public static Uri getUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getFileProviderUri(context, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    public static void setIntentData(Context context, Intent intent, String mime, File file, boolean write) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = getUri(context, file);
            intent.setDataAndType(uri, mime);
            // NEW_TASK and the permission grants are added only on the N and later branch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (write) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), mime);
        }
    }

    /**
     * 兼容android7.0
     * 获取File的uri
     *
     * @param context 上下文
     * @param file    文件
     */
    public static Uri getFileProviderUri(Context context, File file) {
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Any failure is rethrown unchecked to the
     * caller.
     */
    private static void copyFile(File in, File out) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fis.read(buf)) > 0) {
                fos.write(buf, 0, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                // A stream that failed to open is null and is skipped; if fis.close throws, fos is
                // left unclosed.
                if (fis != null) fis.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
