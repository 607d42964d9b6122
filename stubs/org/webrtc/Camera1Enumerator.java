// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/** Cameras as android.hardware.Camera reports them; names as the native library writes them. */
public class Camera1Enumerator implements CameraEnumerator {
    private final boolean captureToTexture;

    public Camera1Enumerator() {
        this(true);
    }

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    private static Camera.CameraInfo info(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return info;
    }

    private static String name(int index) {
        Camera.CameraInfo info = info(index);
        return "Camera " + index + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
                + ", Orientation " + info.orientation;
    }

    private static int index(String deviceName) {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) if (name(i).equals(deviceName)) return i;
        throw new IllegalArgumentException("No such camera: " + deviceName);
    }

    @Override
    public String[] getDeviceNames() {
        List<String> names = new ArrayList<>();
        // Camera.getCameraInfo can throw for a camera; the library skips such a camera, while here
        // the exception escapes from this call.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) names.add(name(i));
        return names.toArray(new String[0]);
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return info(index(deviceName)).facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return info(index(deviceName)).facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        List<CameraEnumerationAndroid.CaptureFormat> formats = new ArrayList<>();
        Camera camera = null;
        try {
            camera = Camera.open(index(deviceName));
            Camera.Parameters p = camera.getParameters();
            int min = 15000, max = 30000;
            List<int[]> ranges = p.getSupportedPreviewFpsRange();
            if (ranges != null && !ranges.isEmpty()) {
                int[] r = ranges.get(ranges.size() - 1);
                min = r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                max = r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            }
            for (Camera.Size s : p.getSupportedPreviewSizes()) {
                formats.add(new CameraEnumerationAndroid.CaptureFormat(s.width, s.height, min, max));
            }
        } catch (RuntimeException e) {
            // Camera could not be opened: no formats.
        } finally {
            if (camera != null) camera.release();
        }
        return formats;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Camera1Capturer(deviceName, eventsHandler, captureToTexture);
    }
}
