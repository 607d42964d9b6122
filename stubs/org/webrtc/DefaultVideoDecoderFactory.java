// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    /**
     * The context is ignored here; the library's factory uses it to create hardware decoders.
     */
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
