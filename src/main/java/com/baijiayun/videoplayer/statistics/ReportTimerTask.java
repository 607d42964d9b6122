/*
 * Runs on the Timer's background thread once per report interval. Each run refreshes the
 * reporter's end position from the player and sends a "normal" report for the current window.
 */
package com.baijiayun.videoplayer.statistics;

import java.util.TimerTask;

class ReportTimerTask extends TimerTask {
    final StatisticsReporter reporter;

    ReportTimerTask(StatisticsReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.playEndTime = reporter.internalPlayer.getCurrentPosition();
        reporter.report("normal", reporter.playBeginTime, reporter.playEndTime);
    }
}
