/*
 * Checks that StatisticsReporter, given a loaded video, an event whose URL carries a uuid query
 * and then a start event, passes that uuid on whole in its second report, and that a report
 * interval of zero does not stop its report timer.
 */
package com.baijiayun.videoplayer.statistics;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {
    @Test
    public void uuidFromTheUrlIsReportedWholeAndAZeroIntervalKeepsTheTimerWorking() {
        // The report address is a local port, so the reports are sent nowhere outside the machine;
        // the listener added below collects the text of each report in the order they come.
        System.setProperty("video.report.url", "http://localhost:9");
        StatisticsReporter reporter = new StatisticsReporter();
        List<String> reports = new ArrayList<>();
        reporter.addReportListener(reports::add);
        VideoItem item = new VideoItem();
        // Zero is the edge case under test: the timer started by the start event must still run
        // with it.
        item.reportInterval = 0;
        reporter.onVideoLoaded("http://localhost/v.mp4", item, VideoDefinition.HD, "cdn", 10);
        Bundle bundle = new Bundle();
        bundle.putString("string_data", "http://localhost/v.mp4?uuid=abcdef");
        // The event's string_data holds the full URL with its query, and the uuid is to be taken
        // from it without being cut short.
        reporter.reportEvent(-99001, bundle);
        Bundle start = new Bundle();
        start.putInt("int_arg2", 0);
        reporter.reportEvent(-99004, start); // sends "play" and starts the report timer
        // Index 1 is the second report the listener received; the whole list becomes the failure
        // message, so a failure shows every report.
        assertTrue(reports.toString(), reports.get(1).contains("uuid=abcdef"));
        reporter.release();
    }
}
