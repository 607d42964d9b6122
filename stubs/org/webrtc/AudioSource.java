// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

public class AudioSource extends MediaSource {
    final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }
}
