/*
 * Receives each WebRTC stats callback for a BJYRtcStats and feeds the sent, received and
 * candidate-pair reports to its parsers. It then runs the role-specific handling and fires the
 * aggregated stats. A filtered subset also goes to the reporter, throttled by the shared
 * mLogReportInterval counter.
 */
package com.baijiayun.bjyrtcsdk.Common;

import com.baijiayun.bjyrtcsdk.Peer.Peer;

import java.util.ArrayList;

import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

class StatsCollector implements StatsObserver {
    final BJYRtcStats stats;

    StatsCollector(BJYRtcStats stats) {
        this.stats = stats;
    }

    @Override
    public void onComplete(StatsReport[] statsReports) {
        ArrayList<StatsReport> reportToCloud = new ArrayList<>();

        for (StatsReport statsReport : statsReports) {


            // Only the video bandwidth estimate, ssrc reports and the Conn-audio-1-0 candidate
            // pair are forwarded to the cloud log.
            if (statsReport.id.equals("bweforvideo") ||
                    (statsReport.type.equals("ssrc") && statsReport.id.contains("ssrc")) ||
                    (statsReport.type.contains("googCandidatePair") && statsReport.id.contains("Conn-audio-1-0"))) {
                reportToCloud.add(statsReport);
            }

            // The direction comes from send or recv in the report id, while candidate pairs are
            // parsed whatever their id.
            if (statsReport.type.equals("ssrc") && statsReport.id.contains("ssrc") && statsReport.id.contains("send")) {
                // Sent stream stats.
                stats.parsePublisherStats(statsReport);
            } else if (statsReport.type.equals("ssrc") && statsReport.id.contains("ssrc") && statsReport.id.contains("recv")) {
                // Received stream stats.
                stats.parseSubscriberStats(statsReport);
            } else if (!statsReport.id.equals("bweforvideo") && statsReport.type.equals("googCandidatePair")) {
                stats.parseCandidatePairStats(statsReport);
            }
        }

        if (stats.mRole == Peer.Role.Publisher) {
            stats.handlePublisherStats();
            stats.handleCommonStats(stats.mPublishStats);
            stats.fireStats(stats.mPublishStats);
        } else {
            stats.handleSubscriberStats();
            stats.handleCommonStats(stats.mSubscriberStats);
            stats.fireStats(stats.mSubscriberStats);
        }

        stats.mLogReportInterval++;

        // Publishers forward on every callback and subscribers on every second one. The counter
        // resets only when a batch is actually sent, so it keeps growing while nothing is
        // forwarded.
        int maxLogReportInterval = (stats.mRole == Peer.Role.Publisher) ? 1 : 2;
        if (stats.mLogReportInterval >= maxLogReportInterval && !reportToCloud.isEmpty() && stats.mReporter != null) {
            stats.mLogReportInterval = 0;
            stats.mReporter.onComplete(reportToCloud);
        }

    }
}
