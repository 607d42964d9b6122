// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    final AudioSource source;

    AudioTrack(String id, AudioSource source, MediaStreamTrack remoteSource) {
        super(id, AUDIO_TRACK_KIND, remoteSource);
        this.source = source;
    }

    /**
     * Ignored here; the library sets the native track's playback volume.
     */
    public void setVolume(double volume) {
    }
}
