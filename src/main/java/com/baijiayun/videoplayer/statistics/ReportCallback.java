/*
 * Receives the outcome of one statistics HTTP request and passes it to the owning
 * StatisticsReporter's listener as a text line. Failures are always logged. When no listener is
 * set, nothing else happens.
 */
package com.baijiayun.videoplayer.statistics;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.videoplayer.log.BJLog;

class ReportCallback extends BJNetCallback {
    final StatisticsReporter reporter;

    ReportCallback(StatisticsReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onFailure(HttpException e) {
        BJLog.e("stats http fail  : ", e.toString());
        if (reporter.reportListener != null) {
            reporter.reportListener.onReport("http fail " + e.toString());
        }
    }

    @Override
    public void onResponse(BJResponse response) {
        if (reporter.reportListener != null) {
            // A non-successful response reports its message and status code, for example "http
            // error : message Not Found code 404".
            if (response.isSuccessful()) {
                reporter.reportListener.onReport("http : success");
            } else {
                reporter.reportListener.onReport("http error : message " + response.message() + " code " + response.code());
            }
        }
    }
}
