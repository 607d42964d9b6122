// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    final boolean enableIntelVp8Encoder;
    final boolean enableH264HighProfile;

    /**
     * The context is ignored here; the library uses it for hardware encoders.
     */
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }
}
