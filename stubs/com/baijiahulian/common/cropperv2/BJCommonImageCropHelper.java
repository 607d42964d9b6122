/*
 * Stand-in for the image picker/cropper library's BJCommonImageCropHelper: opens the system picker
 * for one image (ACTION_GET_CONTENT, image/*) through a headless fragment and hands back the file.
 * The library's own album screen and cropping are not part of it.
 */
package com.baijiahulian.common.cropperv2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.baijiahulian.common.cropperv2.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public class BJCommonImageCropHelper {
    static final int REQUEST_PICK = 0x6a1;
    private static final String TAG = "bj_image_crop_helper";

    public enum PhotoCropType {
        Free, Square
    }

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(List<PhotoInfo> resultList);

        void onHandlerFailure(String errorMsg);
    }

    /**
     * In this stub, cropType and themeConfig are never read, so the picked image is neither
     * cropped nor themed, unlike the library, whose album screen and cropper use them.
     */
    public static void openImageSingleAblum(Context context, PhotoCropType cropType, ThemeConfig themeConfig,
                                            OnHandlerResultCallback callback) {
        if (!(context instanceof FragmentActivity)) {
            callback.onHandlerFailure("no activity to open the album from");
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        PickFragment fragment = new PickFragment();
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_PICK);
    }

    public static class PickFragment extends Fragment {
        OnHandlerResultCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK || callback == null) return;
            OnHandlerResultCallback cb = callback;
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                cb.onHandlerFailure("no image picked");
                return;
            }
            String path = toFilePath(data.getData());
            if (path == null) {
                cb.onHandlerFailure("the picked image can't be read");
            } else {
                cb.onHandlerSuccess(Collections.singletonList(new PhotoInfo(path)));
            }
        }

        private String toFilePath(Uri uri) {
            if ("file".equals(uri.getScheme())) return uri.getPath();
            if (getContext() == null) return null;
            File out = new File(getContext().getCacheDir(), "picked_" + System.currentTimeMillis());
            try (InputStream in = getContext().getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                if (in == null) return null;
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                return out.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
