// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

/** Screen frames of the asked size; the projection grant is the caller's intent. */
public class ScreenCapturerAndroid extends FrameProducer {
    private final Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    @Override
    protected boolean open() {
        return mediaProjectionPermissionResultData != null;
    }

    @Override
    protected void close() {
        // The caller's onStop runs on close, but the library's stopCapture unregisters that
        // callback before it stops the projection.
        if (mediaProjectionCallback != null) mediaProjectionCallback.onStop();
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
