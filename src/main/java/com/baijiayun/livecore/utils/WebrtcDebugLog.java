/*
 * Stores the newest local stats and one remote entry per uid, and a periodic RxJava timer hands
 * the listener a text summary built from them. Updates and formatting share the object's lock, so
 * a summary never sees a half-applied update. release stops the timer and forgets all stats.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the latest WebRTC stream statistics and reports them as text every interval seconds.
 */
public class WebrtcDebugLog {
    private BJYRtcEventObserver.LocalStreamStats localStats;
    /**
     * Keyed by uid in first-seen order; a newer report for the same uid replaces the old one but
     * keeps its place.
     */
    private final Map<String, BJYRtcEventObserver.RemoteStreamStats> remoteStats = new LinkedHashMap<>();
    private Disposable timer;

    public synchronized void putLocalStreamState(BJYRtcEventObserver.LocalStreamStats stats) {
        localStats = stats;
    }

    public synchronized void putRemoteStreamState(BJYRtcEventObserver.RemoteStreamStats stats) {
        remoteStats.put(stats.uid, stats);
    }

    public void setListener(int intervalSeconds, OnWebrtcStreamStatsListener listener) {
        LPRxUtils.dispose(timer);
        timer = null;
        // Any earlier timer is cancelled first, so a null listener or a non-positive interval just
        // turns reporting off.
        if (listener == null || intervalSeconds <= 0) return;
        // Observable.interval runs on RxJava's computation scheduler, so the listener is called
        // there, first after one full interval: with 5, the calls come at 5 s, 10 s, and so on.
        timer = Observable.interval(intervalSeconds, TimeUnit.SECONDS).subscribe(t -> listener.onWebrtcStreamStats(format()));
    }

    synchronized String format() {
        StringBuilder sb = new StringBuilder();
        if (localStats != null) {
            sb.append(String.format(Locale.US, "up %dx%d@%dfps v%.0fkbps lost %.2f%% a%.0fkbps lost %.2f%%\n",
                    localStats.width, localStats.height, localStats.fpsSent, localStats.videoBitrateSent,
                    localStats.videoPacketsLostRateSent, localStats.audioBitrateSent, localStats.audioPacketsLostRateSent));
        }
        for (BJYRtcEventObserver.RemoteStreamStats s : remoteStats.values()) {
            sb.append(String.format(Locale.US, "down %s %dx%d@%dfps v%.0fkbps lost %.2f%% a%.0fkbps lost %.2f%%\n",
                    s.uid, s.width, s.height, s.fps, s.receivedVideoBitrate, s.receivedVideoLostRate,
                    s.receivedAudioBitrate, s.receivedAudioLossRate));
        }
        // Empty when no stats have been stored.
        return sb.toString();
    }

    public void release() {
        LPRxUtils.dispose(timer);
        timer = null;
        synchronized (this) {
            localStats = null;
            remoteStats.clear();
        }
    }
}
