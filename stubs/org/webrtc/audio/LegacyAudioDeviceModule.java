// Stand-in for the WebRTC Android library (org.webrtc.audio, native code): only the members the project calls.
package org.webrtc.audio;

/** The old audio path; released like the Java one. */
public class LegacyAudioDeviceModule implements AudioDeviceModule {
    private boolean released;

    public void release() {
        released = true;
    }
}
