// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource extends MediaSource {
    private final boolean isScreencast;
    final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    volatile boolean capturing;
    volatile int frameWidth;
    volatile int frameHeight;
    volatile int fps;
    private long fpsWindowStart;
    private int fpsWindowFrames;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturing = success;
        }

        @Override
        public void onCapturerStopped() {
            capturing = false;
            fps = 0;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
            long now = System.currentTimeMillis();
            fpsWindowFrames++;
            if (now - fpsWindowStart >= 1000) {
                fps = fpsWindowStart == 0 ? 0 : fpsWindowFrames;
                fpsWindowStart = now;
                fpsWindowFrames = 0;
            }
            // Frames reach the tracks unchanged, while the library may crop, scale or drop them
            // per adaptOutputFormat first.
            for (VideoTrack track : tracks) {
                track.deliver(frame);
            }
        }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    boolean isScreencast() {
        return isScreencast;
    }
}
