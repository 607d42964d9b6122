/*
 * Callbacks that the preview dialogs use to open a chat image, to offer to save it, and to save
 * it.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.graphics.Bitmap;

public interface IChatMessageCallback {
    void displayImage(String url);
    void showSaveImageDialog(Bitmap bitmap);
    void saveImage(Bitmap bitmap);

}
