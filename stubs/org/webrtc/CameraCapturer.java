// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

/** A camera as a frame source; switchCamera moves to the next device name. */
abstract class CameraCapturer extends FrameProducer implements CameraVideoCapturer {
    protected final CameraEnumerator enumerator;
    protected final CameraEventsHandler eventsHandler;
    protected volatile String cameraName;

    CameraCapturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator enumerator) {
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
        this.enumerator = enumerator;
    }

    @Override
    protected boolean open() {
        if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
        boolean found = false;
        for (String n : enumerator.getDeviceNames()) found |= n.equals(cameraName);
        if (!found && eventsHandler != null) eventsHandler.onCameraError("Camera " + cameraName + " does not exist");
        return found;
    }

    @Override
    protected void close() {
        if (eventsHandler != null) eventsHandler.onCameraClosed();
    }

    @Override
    protected void onFrameProduced() {
        if (!firstFrameSent && eventsHandler != null) eventsHandler.onFirstFrameAvailable();
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchError("No camera to switch to.");
            return;
        }
        int index = 0;
        for (int i = 0; i < names.length; i++) if (names[i].equals(cameraName)) index = i;
        // Switches at once and reports on the caller's thread even when capture is not running;
        // the library rejects that case and a switch already in progress.
        cameraName = names[(index + 1) % names.length];
        if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
