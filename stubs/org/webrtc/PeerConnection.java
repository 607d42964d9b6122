// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A peer connection simulated in process: offers list the local tracks (one SSRC each) or the
 * media asked for; the answer's "a=ssrc:N msid:S T" lines name what the other side sends, and a
 * sender in this process with that SSRC feeds the received track. Callbacks come from one
 * signaling thread, as with the native library.
 */
public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum KeyType { RSA, ECDSA }

    public static class IceServer {
        public final List<String> urls;

        private IceServer(List<String> urls) {
            this.urls = urls;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static class Builder {
            private final List<String> urls;

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public IceServer createIceServer() {
                return new IceServer(urls);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public KeyType keyType = KeyType.ECDSA;
        public boolean audioJitterBufferFastAccelerate;
        public boolean enableCpuOveruseDetection = true;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    /** The native library's signaling thread. */
    static final ExecutorService SIGNALING = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "webrtc-signaling");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicLong NEXT_SSRC = new AtomicLong(10001);
    private static final AtomicLong NEXT_PORT = new AtomicLong(50000);
    /** Every track being sent by a connection of this process, by SSRC. */
    static final Map<Long, MediaStreamTrack> SENDERS = new ConcurrentHashMap<>();

    private final RTCConfiguration config;
    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<RtpSender> senders = new ArrayList<>();
    private final Map<RtpSender, Long> senderSsrc = new ConcurrentHashMap<>();
    private final List<MediaStreamTrack> receivedTracks = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final long port = NEXT_PORT.getAndIncrement();
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile IceGatheringState gatheringState = IceGatheringState.NEW;
    private volatile IceConnectionState iceState = IceConnectionState.NEW;
    private volatile boolean disposed;
    private final StatsCounter stats = new StatsCounter();

    PeerConnection(RTCConfiguration config, Observer observer) {
        this.config = config;
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        localStreams.add(stream);
        for (AudioTrack t : stream.audioTracks) addSender(t);
        for (VideoTrack t : stream.videoTracks) addSender(t);
        return true;
    }

    private void addSender(MediaStreamTrack track) {
        long ssrc = NEXT_SSRC.getAndIncrement();
        RtpSender sender = new RtpSender(track, ssrc);
        senders.add(sender);
        senderSsrc.put(sender, ssrc);
        SENDERS.put(ssrc, track);
    }

    public List<RtpSender> getSenders() {
        return new ArrayList<>(senders);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Only the two OfferToReceive constraints are read; the library's legacy offer also honors
        // other constraints such as IceRestart.
        boolean recvAudio = "true".equals(constraints.find("OfferToReceiveAudio"));
        boolean recvVideo = "true".equals(constraints.find("OfferToReceiveVideo"));
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\no=- ").append(System.nanoTime()).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (String kind : new String[]{MediaStreamTrack.AUDIO_TRACK_KIND, MediaStreamTrack.VIDEO_TRACK_KIND}) {
            RtpSender sender = null;
            // Only the last sender of each kind is offered here, with one SSRC line; the library's
            // offer describes every sent track and also carries ICE credentials and a DTLS
            // fingerprint.
            for (RtpSender s : senders) if (s.track().kind().equals(kind)) sender = s;
            boolean recv = kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND) ? recvAudio : recvVideo;
            if (sender == null && !recv) continue;
            String dir = sender != null ? (recv ? "sendrecv" : "sendonly") : "recvonly";
            if (kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND)) {
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\n");
                sdp.append("a=mid:").append(mid).append("\r\na=").append(dir).append("\r\na=rtcp-mux\r\n");
                sdp.append("a=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n");
            } else {
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96 98 100\r\nc=IN IP4 0.0.0.0\r\n");
                sdp.append("a=mid:").append(mid).append("\r\na=").append(dir).append("\r\na=rtcp-mux\r\n");
                sdp.append("a=rtpmap:96 VP8/90000\r\na=rtpmap:98 VP9/90000\r\na=rtpmap:100 H264/90000\r\n");
                sdp.append("a=fmtp:100 level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f\r\n");
            }
            if (sender != null) {
                String streamId = localStreams.isEmpty() ? "-" : localStreams.get(0).getId();
                sdp.append("a=ssrc:").append(senderSsrc.get(sender)).append(" msid:").append(streamId)
                        .append(' ').append(sender.track().id()).append("\r\n");
            }
            mid++;
        }
        SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, sdp.toString());
        SIGNALING.execute(() -> {
            if (disposed) sdpObserver.onCreateFailure("PeerConnection is closed");
            else sdpObserver.onCreateSuccess(offer);
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        SIGNALING.execute(() -> {
            if (disposed) {
                sdpObserver.onSetFailure("PeerConnection is closed");
                return;
            }
            // The state depends only on whether a remote description exists, not on the
            // description's type, so a local answer set before any remote offer reads
            // HAVE_LOCAL_OFFER; the library picks the state from the type and rejects descriptions
            // that do not fit the current state.
            observer.onSignalingChange(remoteDescription == null ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            gather();
            maybeConnect();
        });
    }

    private void gather() {
        if (gatheringState != IceGatheringState.NEW) return;
        gatheringState = IceGatheringState.GATHERING;
        observer.onIceGatheringChange(gatheringState);
        // Gathering ends at once with a single loopback host candidate on this connection's port,
        // and the configured ICE servers are not used; the library gathers asynchronously from the
        // device's interfaces and servers.
        observer.onIceCandidate(new IceCandidate("0", 0,
                "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0"));
        gatheringState = IceGatheringState.COMPLETE;
        observer.onIceGatheringChange(gatheringState);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        // Only a leading v=0 is checked here; the library parses the whole SDP and fails on
        // malformed descriptions or ones that do not fit the signaling state.
        if (sdp == null || sdp.description == null || !sdp.description.startsWith("v=0")) {
            SIGNALING.execute(() -> sdpObserver.onSetFailure("Failed to parse SessionDescription."));
            return;
        }
        remoteDescription = sdp;
        SIGNALING.execute(() -> {
            if (disposed) {
                sdpObserver.onSetFailure("PeerConnection is closed");
                return;
            }
            receiveTracks(sdp.description);
            // STABLE is reported even for a remote offer, where the library reports
            // HAVE_REMOTE_OFFER until a local answer is set.
            observer.onSignalingChange(SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            maybeConnect();
        });
    }

    private static final Pattern SSRC_MSID = Pattern.compile("^a=ssrc:(\\d+) msid:(\\S+) (\\S+)", Pattern.MULTILINE);

    private void receiveTracks(String description) {
        Matcher m = SSRC_MSID.matcher(description.replace("\r", ""));
        MediaStream stream = null;
        List<RtpReceiver> receivers = new ArrayList<>();
        while (m.find()) {
            long ssrc = Long.parseLong(m.group(1));
            if (senderSsrc.containsValue(ssrc)) continue;
            MediaStreamTrack source = SENDERS.get(ssrc);
            if (stream == null) stream = new MediaStream(m.group(2));
            MediaStreamTrack track;
            if (source instanceof VideoTrack || (source == null && m.group(3).toLowerCase().contains("video"))) {
                VideoTrack v = new VideoTrack(m.group(3), null, (VideoTrack) source);
                stream.addTrack(v);
                track = v;
            } else {
                AudioTrack a = new AudioTrack(m.group(3), null, source);
                stream.addTrack(a);
                track = a;
            }
            receivedTracks.add(track);
            receivers.add(new RtpReceiver(track));
        }
        if (stream != null) {
            observer.onAddStream(stream);
            for (RtpReceiver r : receivers) {
                observer.onAddTrack(r, new MediaStream[]{stream});
                observer.onTrack(new RtpTransceiver(r));
            }
        }
    }

    private void maybeConnect() {
        // The connection reaches CONNECTED as soon as both descriptions exist, with no
        // connectivity checks, unlike the library, which connects only after ICE checks succeed.
        if (localDescription == null || remoteDescription == null || iceState != IceConnectionState.NEW) return;
        iceState = IceConnectionState.CHECKING;
        observer.onIceConnectionChange(iceState);
        observer.onConnectionChange(PeerConnectionState.CONNECTING);
        iceState = IceConnectionState.CONNECTED;
        stats.start();
        observer.onIceConnectionReceivingChange(true);
        observer.onIceConnectionChange(iceState);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (remoteDescription == null || disposed) return false;
        remoteCandidates.add(candidate);
        return true;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public IceGatheringState iceGatheringState() {
        return gatheringState;
    }

    public IceConnectionState iceConnectionState() {
        return iceState;
    }

    /**
     * Legacy (goog) statistics: one "ssrc" report per sent or received track, the active
     * candidate pair and the bandwidth estimate. Counters grow with the time media flows.
     */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        // The track argument is ignored, so every sender and receiver is reported; the library
        // limits the reports to that track when one is given. Values such as googRtt, packetsLost,
        // jitter, codec names and the bandwidth estimate are fixed here, not measured.
        if (disposed) return false;
        List<StatsReport> reports = new ArrayList<>();
        double now = System.currentTimeMillis();
        long totalSent = 0, totalReceived = 0;
        for (RtpSender sender : senders) {
            MediaStreamTrack t = sender.track();
            boolean video = t instanceof VideoTrack;
            long bytes = stats.bytes(t, video ? sender.maxBitrateBps() : 0, video);
            totalSent += bytes;
            List<StatsReport.Value> v = new ArrayList<>();
            v.add(new StatsReport.Value("mediaType", t.kind()));
            v.add(new StatsReport.Value("ssrc", String.valueOf(senderSsrc.get(sender))));
            v.add(new StatsReport.Value("bytesSent", String.valueOf(bytes)));
            v.add(new StatsReport.Value("packetsSent", String.valueOf(StatsCounter.packets(bytes))));
            v.add(new StatsReport.Value("packetsLost", "0"));
            v.add(new StatsReport.Value("googRtt", "1"));
            if (video) {
                VideoTrack vt = (VideoTrack) t;
                int fps = t.flowing() && vt.source != null ? vt.source.fps : 0;
                v.add(new StatsReport.Value("googCodecName", "VP8"));
                v.add(new StatsReport.Value("googFrameRateSent", String.valueOf(fps)));
                v.add(new StatsReport.Value("googFrameWidthInput", String.valueOf(vt.source != null ? vt.source.frameWidth : 0)));
                v.add(new StatsReport.Value("googFrameHeightInput", String.valueOf(vt.source != null ? vt.source.frameHeight : 0)));
                v.add(new StatsReport.Value("googAvgEncodeMs", fps > 0 ? "3" : "0"));
            } else {
                v.add(new StatsReport.Value("googCodecName", "opus"));
                v.add(new StatsReport.Value("audioInputLevel", t.flowing() ? "1200" : "0"));
            }
            reports.add(new StatsReport("ssrc_" + senderSsrc.get(sender) + "_send", "ssrc", now, v.toArray(new StatsReport.Value[0])));
        }
        for (MediaStreamTrack t : receivedTracks) {
            boolean video = t instanceof VideoTrack;
            long bytes = stats.bytes(t, 0, video);
            totalReceived += bytes;
            long ssrc = 0;
            for (Map.Entry<Long, MediaStreamTrack> e : SENDERS.entrySet()) if (e.getValue() == t.remoteSource) ssrc = e.getKey();
            List<StatsReport.Value> v = new ArrayList<>();
            v.add(new StatsReport.Value("mediaType", t.kind()));
            v.add(new StatsReport.Value("ssrc", String.valueOf(ssrc)));
            v.add(new StatsReport.Value("bytesReceived", String.valueOf(bytes)));
            v.add(new StatsReport.Value("packetsReceived", String.valueOf(StatsCounter.packets(bytes))));
            v.add(new StatsReport.Value("packetsLost", "0"));
            v.add(new StatsReport.Value("googJitterBufferMs", "20"));
            if (video) {
                VideoTrack src = (VideoTrack) t.remoteSource;
                int fps = t.flowing() && src != null && src.source != null ? src.source.fps : 0;
                v.add(new StatsReport.Value("googCodecName", "VP8"));
                v.add(new StatsReport.Value("googFrameRateReceived", String.valueOf(fps)));
                v.add(new StatsReport.Value("googFrameRateDecoded", String.valueOf(fps)));
                v.add(new StatsReport.Value("googFrameRateOutput", String.valueOf(fps)));
                v.add(new StatsReport.Value("googFrameWidthReceived", String.valueOf(((VideoTrack) t).lastWidth)));
                v.add(new StatsReport.Value("googFrameHeightReceived", String.valueOf(((VideoTrack) t).lastHeight)));
                v.add(new StatsReport.Value("googCurrentDelayMs", "40"));
                v.add(new StatsReport.Value("googDecodeMs", fps > 0 ? "2" : "0"));
            } else {
                v.add(new StatsReport.Value("googCodecName", "opus"));
                v.add(new StatsReport.Value("audioOutputLevel", t.flowing() ? "1200" : "0"));
            }
            reports.add(new StatsReport("ssrc_" + ssrc + "_recv", "ssrc", now, v.toArray(new StatsReport.Value[0])));
        }
        if (iceState == IceConnectionState.CONNECTED) {
            reports.add(new StatsReport("Conn-audio-1-0", "googCandidatePair", now, new StatsReport.Value[]{
                    new StatsReport.Value("googActiveConnection", "true"),
                    new StatsReport.Value("googRemoteCandidateType", "local"),
                    new StatsReport.Value("googLocalAddress", "127.0.0.1:" + port),
                    new StatsReport.Value("googRemoteAddress", "127.0.0.1:3478"),
                    new StatsReport.Value("googTransportType", "udp"),
                    new StatsReport.Value("googRtt", "1"),
                    new StatsReport.Value("bytesSent", String.valueOf(totalSent)),
                    new StatsReport.Value("bytesReceived", String.valueOf(totalReceived))}));
        }
        reports.add(new StatsReport("bweforvideo", "VideoBwe", now, new StatsReport.Value[]{
                new StatsReport.Value("googAvailableSendBandwidth", String.valueOf(StatsCounter.DEFAULT_VIDEO_BPS))}));
        StatsReport[] result = reports.toArray(new StatsReport[0]);
        SIGNALING.execute(() -> statsObserver.onComplete(result));
        return true;
    }

    public void close() {
        if (disposed) return;
        disposed = true;
        iceState = IceConnectionState.CLOSED;
        for (Long ssrc : senderSsrc.values()) SENDERS.remove(ssrc);
        for (MediaStreamTrack t : receivedTracks) t.dispose();
        SIGNALING.execute(() -> {
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
            observer.onConnectionChange(PeerConnectionState.CLOSED);
            observer.onSignalingChange(SignalingState.CLOSED);
        });
    }

    public void dispose() {
        close();
        // Local streams and their tracks are only dropped from the lists here, not disposed; the
        // library's dispose also disposes each local stream and its senders and receivers.
        localStreams.clear();
        senders.clear();
    }

    /** Byte counters that grow while a track's media flows. */
    static final class StatsCounter {
        static final int DEFAULT_VIDEO_BPS = 300_000;
        static final int AUDIO_BPS = 32_000;
        private final Map<MediaStreamTrack, long[]> counters = new ConcurrentHashMap<>();
        private volatile boolean started;

        void start() {
            started = true;
        }

        /** counter[0] = bytes, counter[1] = time of the last update. */
        synchronized long bytes(MediaStreamTrack track, int maxBps, boolean video) {
            long now = System.currentTimeMillis();
            long[] c = counters.get(track);
            if (c == null) {
                counters.put(track, c = new long[]{0, now});
            }
            if (started && track.flowing()) {
                int bps = video ? (maxBps > 0 ? Math.min(maxBps, DEFAULT_VIDEO_BPS) : DEFAULT_VIDEO_BPS) : AUDIO_BPS;
                // Bytes are derived from elapsed time rather than counted from packets. For
                // example, 2000 ms of flowing video at 300000 bps adds 2000 * 300000 / 8000 =
                // 75000 bytes, and packets() turns that into 63 packets of up to 1200 bytes.
                c[0] += (now - c[1]) * bps / 8000;
            }
            c[1] = now;
            return c[0];
        }

        static long packets(long bytes) {
            return (bytes + 1199) / 1200;
        }
    }
}
