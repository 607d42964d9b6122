// Stand-in for the WebRTC Android library (org.webrtc.audio, native code): only the members the project calls.
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
