/*
 * Passes each frame bitmap delivered by a WebRTC EglRenderer straight to a stream's capture
 * callback. The stream reference is stored but not read here.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import android.graphics.Bitmap;

import org.webrtc.EglRenderer;

class CaptureFrameListener implements EglRenderer.FrameListener {
    final AbstractStream captureStream;
    final AbstractStream.CaptureCallback captureCallback;

    CaptureFrameListener(AbstractStream sm, AbstractStream.CaptureCallback c){
        captureStream = sm;
        captureCallback = c;
    }

    @Override
    public void onFrame(Bitmap bitmap) {
        captureCallback.onCapture(bitmap);
    }
}
