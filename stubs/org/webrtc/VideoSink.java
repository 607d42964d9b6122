// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
