/*
 * Acquires each new image from the ImageReader and posts an ImageSaver, built with the capture's
 * picture file, to the background handler as a separate task.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.media.ImageReader;

class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

    final VideoCapture2Android capture;

    ImageAvailableListener(VideoCapture2Android capture) {
        this.capture = capture;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // 图片就绪时调用，这里启动保存
        capture.mBackgroundHandler.post(new VideoCapture2Android.ImageSaver(reader.acquireNextImage(), capture.mPictureFile));
    }

}
