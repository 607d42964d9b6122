// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

import android.content.Context;

public class Camera2Capturer extends CameraCapturer {
    private int captureRequestType;

    public Camera2Capturer(Context context, String cameraName, CameraEventsHandler eventsHandler) {
        super(cameraName, eventsHandler, new Camera2Enumerator(context));
    }

    /** The capture request template (CameraDevice.TEMPLATE_*) used for the session. */
    public void setCaptureRequestType(int type) {
        captureRequestType = type;
    }
}
