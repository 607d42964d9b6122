// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

public class MediaStreamTrack {
    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    public enum State { LIVE, ENDED }

    private final String id;
    private final String kind;
    private volatile boolean enabled = true;
    private volatile boolean disposed;
    /** For a received track: the sending track it mirrors (same process), or null. */
    final MediaStreamTrack remoteSource;

    MediaStreamTrack(String id, String kind, MediaStreamTrack remoteSource) {
        this.id = id;
        this.kind = kind;
        this.remoteSource = remoteSource;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }

    /**
     * This is readable after dispose here; the library's id, kind and enabled throw
     * IllegalStateException once the track is disposed.
     */
    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        if (disposed) {
            throw new IllegalStateException("MediaStreamTrack has been disposed.");
        }
        enabled = enable;
        return true;
    }

    public State state() {
        // A disposed track reports ENDED here, whereas the library throws IllegalStateException.
        if (disposed) return State.ENDED;
        if (remoteSource != null && remoteSource.disposed) return State.ENDED;
        return State.LIVE;
    }

    public boolean isNativeTrackExists() {
        return !disposed;
    }

    public void dispose() {
        disposed = true;
    }

    /** True while media flows: this track (and, for a received track, its sender) enabled and alive. */
    boolean flowing() {
        if (disposed || !enabled) return false;
        return remoteSource == null || remoteSource.flowing();
    }
}
