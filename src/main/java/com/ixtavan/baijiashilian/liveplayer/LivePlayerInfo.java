/*
 * Carries the capture frame rate, loss rates and kilobit rates of one stream.
 * RTCPlayer.getStreamInfo fills these package-private fields, and they stay zero when the stream
 * is not published or no frame has been sent yet.
 */
package com.ixtavan.baijiashilian.liveplayer;

/** Upstream figures of one published stream. */
public class LivePlayerInfo {
    int captureFps;
    double videoLossRate;
    double audioLossRate;
    int videoKbps;
    int audioKbps;

    public int getCaptureFps() {
        return captureFps;
    }

    public double getVideoLossRate() {
        return videoLossRate;
    }

    public double getAudioLossRate() {
        return audioLossRate;
    }

    public int getVideoKbps() {
        return videoKbps;
    }

    public int getAudioKbps() {
        return audioKbps;
    }
}
