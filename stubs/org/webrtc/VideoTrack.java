// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    final VideoSource source;
    volatile int lastWidth;
    volatile int lastHeight;

    VideoTrack(String id, VideoSource source, VideoTrack remoteSource) {
        super(id, VIDEO_TRACK_KIND, remoteSource);
        this.source = source;
        if (source != null) source.tracks.add(this);
        if (remoteSource != null) remoteSource.relays.add(this);
    }

    /** Received tracks that mirror this one. */
    final List<VideoTrack> relays = new CopyOnWriteArrayList<>();

    public void addSink(VideoSink sink) {
        // A null sink is ignored, while the library throws IllegalArgumentException.
        if (sink != null && !sinks.contains(sink)) sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    /** A frame from the source (or the sending track): passed on while the track is enabled. */
    void deliver(VideoFrame frame) {
        // A disabled track passes no frames here, while the library's disabled track sends black
        // frames to its sinks.
        if (!isNativeTrackExists() || !enabled()) return;
        lastWidth = frame.getRotatedWidth();
        lastHeight = frame.getRotatedHeight();
        for (VideoSink sink : sinks) sink.onFrame(frame);
        for (VideoTrack relay : relays) relay.deliver(frame);
    }

    @Override
    public void dispose() {
        if (source != null) source.tracks.remove(this);
        if (remoteSource != null) ((VideoTrack) remoteSource).relays.remove(this);
        sinks.clear();
        super.dispose();
    }
}
