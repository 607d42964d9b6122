/*
 * Registered for a screen-capture grant; when the platform stops the projection, it marks the
 * owning ScreenStream's media as no longer alive.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import android.media.projection.MediaProjection;
import android.util.Log;

/** The screen grant ended: the screen stream no longer captures. */
class MediaProjectionCallback extends MediaProjection.Callback {
    final ScreenStream stream;

    MediaProjectionCallback(ScreenStream stream) {
        this.stream = stream;
    }

    @Override
    public void onStop() {
        Log.w("bjyrtc-ScreenStream", "User revoked permission to capture the screen.");
        stream.setMediaStreamAlive(false);
    }
}
