/*
 * Posted after a disconnect; if still unconnected, it discards the old socket and starts a new
 * connection.
 */
package com.baijiayun.bjyrtcsdk.Common;

class ReconnectTask implements Runnable {
    final PeerStatsReporter reporter;


    ReconnectTask(PeerStatsReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        if (!reporter.mConnected) {
            reporter.disconnect();
            reporter.connect();
        }
    }
}
