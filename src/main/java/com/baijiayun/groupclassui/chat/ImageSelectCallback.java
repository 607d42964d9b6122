/*
 * Receives the image cropper's result for the chat window. On success the first picked photo's
 * path goes to the window's presenter to be sent; on failure the helper's message is shown as a
 * toast.
 */
package com.baijiayun.groupclassui.chat;

import android.widget.Toast;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;

import java.util.List;

/**
 * Sends the picked image as a chat message.
 */
class ImageSelectCallback implements BJCommonImageCropHelper.OnHandlerResultCallback {
    final ChatWindow window;

    ImageSelectCallback(ChatWindow window) {
        this.window = window;
    }

    @Override
    public void onHandlerSuccess(List<PhotoInfo> resultList) {
        // Only the first photo is used. An empty result, or a window whose presenter is not set
        // yet, drops the pick silently.
        if (resultList == null || resultList.isEmpty() || window.chatPresenter == null) return;
        window.chatPresenter.sendImageMessage(resultList.get(0).getPhotoPath());
    }

    @Override
    public void onHandlerFailure(String errorMsg) {
        if (window.context != null) {
            Toast.makeText(window.context, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
