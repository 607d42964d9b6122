// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

public class RtpSender {
    private final MediaStreamTrack track;
    private RtpParameters parameters = new RtpParameters();

    RtpSender(MediaStreamTrack track, long ssrc) {
        this.track = track;
        RtpParameters.Encoding encoding = new RtpParameters.Encoding();
        encoding.ssrc = ssrc;
        parameters.encodings.add(encoding);
    }

    public MediaStreamTrack track() {
        return track;
    }

    public RtpParameters getParameters() {
        // Returns the same object on every call, while the library returns a new copy built from
        // native state each time.
        return parameters;
    }

    public boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters;
        return true;
    }

    /** The send bitrate cap the encoder would use, in bits per second (0 = none set). */
    int maxBitrateBps() {
        for (RtpParameters.Encoding e : parameters.encodings) {
            if (e.maxBitrateBps != null) return e.maxBitrateBps;
        }
        return 0;
    }
}
