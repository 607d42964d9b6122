// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

public class Camera1Capturer extends CameraCapturer {
    public Camera1Capturer(String cameraName, CameraEventsHandler eventsHandler, boolean captureToTexture) {
        super(cameraName, eventsHandler, new Camera1Enumerator(captureToTexture));
    }
}
