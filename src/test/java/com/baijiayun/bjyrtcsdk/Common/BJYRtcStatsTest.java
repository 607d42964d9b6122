/*
 * Feeds hand-built WebRTC StatsReport arrays into a StatsCollector that wraps BJYRtcStats. It
 * checks the PeerStats objects fired, one per onComplete call. Figures compare each call with the
 * one before, so the assertions start from the second fired entry. The publisher test checks send
 * bitrate, loss and frame rate. The subscriber test checks receive bitrate, loss, output level and
 * candidate-pair fields. Raw send reports are also passed to the stats reporter and captured in
 * reported.
 */
package com.baijiayun.bjyrtcsdk.Common;

import com.baijiayun.bjyrtcsdk.Peer.Peer;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.StatsReport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Stats reports as the peer connection delivers them, turned into per-second figures. */
@RunWith(RobolectricTestRunner.class)
public class BJYRtcStatsTest {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<BJYRtcStats.PeerStats> fired = new ArrayList<>();
    private final List<StatsReport> reported = new ArrayList<>();
    private BJYRtcStats stats;

    private StatsCollector collector(Peer.Role role) {
        // Passes null in the first and last slots, an empty RemoteStream, a listener that appends
        // each fired PeerStats to fired, and the single-thread executor.
        stats = new BJYRtcStats(null, role, new RemoteStream(null, null), fired::add, executor, null);
        stats.setStatsReporter(reported::addAll);
        stats.start();
        return new StatsCollector(stats);
    }

    private static StatsReport report(String id, String type, String... nameValues) {
        // Values come in name and value pairs; an odd trailing name is dropped by the integer
        // division.
        StatsReport.Value[] values = new StatsReport.Value[nameValues.length / 2];
        for (int i = 0; i < values.length; i++) values[i] = new StatsReport.Value(nameValues[2 * i], nameValues[2 * i + 1]);
        return new StatsReport(id, type, 0, values);
    }

    private static StatsReport sentVideo(int bytes, int packets, int lost) {
        // A send-side video ssrc report with the given cumulative byte, packet and loss counters
        // and a fixed 15 fps sent.
        return report("ssrc_1_send", "ssrc", "mediaType", "video", "bytesSent", "" + bytes, "packetsSent", "" + packets,
                "packetsLost", "" + lost, "googFrameRateSent", "15");
    }

    @After
    public void tearDown() {
        stats.stop();
        executor.shutdownNow();
    }

    @Test
    public void sendBitrateIsKbpsOfThePeriodAndLossCountsSinceTheLastLoss() {
        StatsCollector c = collector(Peer.Role.Publisher);
        c.onComplete(new StatsReport[]{sentVideo(0, 100, 0)});
        c.onComplete(new StatsReport[]{sentVideo(1280, 200, 10), report("bweforvideo", "VideoBwe")});
        BJYRtcStats.PublisherStats second = (BJYRtcStats.PublisherStats) fired.get(1);
        assertEquals(10.0, second.videoBitrateSent, 1e-9); // 1280 bytes = 1.25 KB -> 10 kbps
        assertEquals(0.05, second.videoPacketsLostRateSent, 1e-9); // 10 lost of 200 sent
        assertEquals(15, second.videoFpsSent);

        // Call 2 leaves bytes and loss unchanged while packets rise to 300. No new bytes gives 0
        // kbps, and no new loss gives a rate of 0, not 10/300.
        c.onComplete(new StatsReport[]{sentVideo(1280, 300, 10)});
        BJYRtcStats.PublisherStats third = (BJYRtcStats.PublisherStats) fired.get(2);
        assertEquals(0.0, third.videoBitrateSent, 1e-9);
        assertEquals(0.0, third.videoPacketsLostRateSent, 1e-9);
        assertTrue("send reports go to the log reporter", reported.size() >= 2);
    }

    @Test
    public void frozenCountersKeepTheLastLossRateAndReceiveSideIsParsed() {
        StatsCollector c = collector(Peer.Role.Subscriber);
        // An active candidate pair that, in the third fired entry, yields totalRtt 12 and
        // connectType "relay"; the same pair is sent in all three calls.
        StatsReport pair = report("Conn-audio-1-0", "googCandidatePair", "googActiveConnection", "true",
                "googRtt", "12", "bytesReceived", "5000", "googRemoteCandidateType", "relay");
        c.onComplete(new StatsReport[]{report("ssrc_2_recv", "ssrc", "mediaType", "audio", "bytesReceived", "0",
                "packetsReceived", "50", "packetsLost", "0", "audioOutputLevel", "300"), pair});
        // Second call: bytes go from 0 to 4096, which is 4 KB and so 32 kbps; 20 lost against 100
        // received gives 0.2.
        c.onComplete(new StatsReport[]{report("ssrc_2_recv", "ssrc", "mediaType", "audio", "bytesReceived", "4096",
                "packetsReceived", "100", "packetsLost", "20", "audioOutputLevel", "300"), pair});
        // The third call repeats every counter, so packets did not move and the earlier loss rate
        // of 0.2 is kept, not reset to 0 as in the publisher test.
        c.onComplete(new StatsReport[]{report("ssrc_2_recv", "ssrc", "mediaType", "audio", "bytesReceived", "4096",
                "packetsReceived", "100", "packetsLost", "20", "audioOutputLevel", "300"), pair});
        BJYRtcStats.SubscriberStats second = (BJYRtcStats.SubscriberStats) fired.get(1);
        BJYRtcStats.SubscriberStats third = (BJYRtcStats.SubscriberStats) fired.get(2);
        assertEquals(32.0, second.audioBitrateReceived, 1e-9);
        assertEquals(0.2, second.audioPacketsLostRateReceived, 1e-9);
        assertEquals(0.2, third.audioPacketsLostRateReceived, 1e-9); // frozen packets: rate kept
        assertEquals(300, third.audioOutputLevel);
        assertEquals("relay", third.connectType);
        assertEquals(12, third.totalRtt);
    }
}
