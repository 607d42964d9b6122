/*
 * Turns player event codes and error status into playback statistics, sent as GET query strings to
 * a click endpoint. onPlayerEvent updates a position window (playBeginTime to playEndTime) and
 * several flags, then calls report. report builds the per-event parameters and hands them to send,
 * which adds video and user fields, moves playBeginTime up to playEndTime, notifies the listener
 * and fires the request. While playback runs, a Timer adds periodic "normal" reports. setVideo
 * must run before anything is sent, and a player and context must be supplied before events that
 * read them.
 */
package com.baijiayun.videoplayer.statistics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.NetUtils;
import com.baijiayun.videoplayer.util.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

public class StatisticsReporter {

    // 内部播放器用于获取播放时刻，播放器内部相关控制状态
    IPlayer internalPlayer;
    // 播放开始时刻
    long playBeginTime = 0;
    // 播放结束时刻
    long playEndTime = 0;

    // 用于测算缓冲时长 - 视频开始测算时刻
    private long loadStartTime = 0;
    // 用于测算卡顿时长 - 视频开始测算时刻
    private long blockStartTime = 0;
    // 未使用
    private long reservedTime = 0;
    // 缓冲时长 - 初次缓冲或卡顿的时长
    private long waitTime;
    // 卡顿时长 - 卡顿开始到结束
    private long externTime;
    // 加速倍数
    private float speedUp = 1;
    //文件类型
    private String fileType = "";
    // 客户端 类型
    private int clientType = 3;
    // 上报间隔
    private int reportInterval = 120;


    // playing 状态
    private boolean playing = false;
    /**
     * Cleared after the first reported -99004, so the firstplaywait report is sent at most once
     * per reporter.
     */
    private boolean firstPlay = true;
    /**
     * Set by -99013 and consumed by the next -99011, which then reports a seek and clears it
     * together with ready.
     */
    private boolean seeking = false;
    /**
     * Set by setReady or onSeek; without it, -99013 is ignored and no seek report is made.
     */
    private boolean ready = false;
    /**
     * setDefinitionAndFileSize clears this so that the next -99004 is swallowed once instead of
     * reported.
     */
    private boolean playStarted = true;


    private long fileSize;
    private String cdn;
    private int netType;
    /**
     * Turned on by setVideo; send drops every report while this is false.
     */
    public boolean reportEnabled = false;
    private VideoItem videoItem;

    /**
     * Sent with every report. setVideo replaces it with a fresh value, and -99001 may override it
     * with a value parsed from a URL.
     */
    private String uuid = null;
    private int definitionType;
    private int contentType = 0;

    private String userName;
    private String userIdentity;

    /**
     * Non-null only while periodic reporting runs; start and stop both test it, so repeated calls
     * do nothing extra.
     */
    private Timer reportTimer = null;

    /**
     * Package-private so ReportCallback can read it; it receives each event's parameters and each
     * HTTP outcome.
     */
    OnPlayerReportListener reportListener;

    private ReportHttpClient httpClient;

    //    统计地址
    private final String clickUrl = "http://click.stats.example/gs.gif";
    private final String clickUrlAlt = "http://click.stats.example/gs.gif";
    private final String testClickUrl = "http://test-click.stats.example/gs.gif";
    private Context context;


    public StatisticsReporter() {
        httpClient = new ReportHttpClient();
    }

    /**
     * Creates at most one Timer. With the default interval of 120, the first normal report comes
     * after 120000 ms and then every 120000 ms. A changed interval applies only when the timer is
     * next created.
     */
    private void startReportTimer() {
        if (reportTimer != null) {
            return;
        }
        reportTimer = new Timer();
        reportTimer.schedule(new ReportTimerTask(this), reportInterval * 1000, reportInterval * 1000);
    }

    private String buildClickUrl() {
        String url;
        if ("www".equals(BJYPlayerSDK.customAPIPrefix)) {
            url = (BJYPlayerSDK.DEPLOY_TYPE == PBConstants.LPDeployType.Product) ? "https://click.".concat(BJYPlayerSDK.customEnvironmentSuffix) : "https://test-click.".concat(BJYPlayerSDK.customEnvironmentSuffix);
        } else if (BJYPlayerSDK.customAPIPrefix.endsWith("www")) {
            url = "https://".concat(BJYPlayerSDK.customAPIPrefix.substring(0, BJYPlayerSDK.customAPIPrefix.lastIndexOf("www"))).concat("click.").concat(BJYPlayerSDK.customEnvironmentSuffix);
        } else {
            url = "https://click.".concat(BJYPlayerSDK.customEnvironmentSuffix);
        }
        // A "video.report.url" system property, when set, replaces the computed host.
        return System.getProperty("video.report.url", url);
    }

    private void stopReportTimer() {
        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }
    }

    /**
     * 获取文件类型
     */
    private void setFileTypeFromUrl(String url) {
        // Uses the text after the last dot, cut at a following "?"; "/v/clip.mp4?t=1" gives "mp4".
        // With no dot, fileType keeps its previous value.
        if (url != null) {
            int index = url.lastIndexOf(".");
            if (index > 0) {
                int index1 = url.substring(index + 1).indexOf("?");
                if (index1 > 0) {
                    fileType = url.substring(index + 1, index + index1 + 1);
                } else {
                    fileType = url.substring(index + 1);
                }
            }
        }
    }

    /**
     * Takes everything after the last "uuid=" to the end of the string. An empty URL, or a match
     * at index 0, leaves uuid unchanged.
     */
    private void parseUuid(String url) {
        if (TextUtils.isEmpty(url))
            return;

        int index = url.lastIndexOf("uuid=");
        if (index > 0) {
            try {
                uuid = url.substring(index + 5);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置 ready，使 seek 事件中才执行 seek 的上报逻辑
     */
    public void setReady() {
        ready = true;
    }

    /**
     * Each case refreshes the window fields and flags before calling report, because report reads
     * them. send then moves playBeginTime to playEndTime, so the next report's window starts where
     * this one ended.
     */
    public void onPlayerEvent(int event, Bundle bundle) {
        switch (event) {

            case -99011:     //缓冲结束
                if (playing) {
                    // Measures the stall from the -99010 timestamp: a block at 10000 ms ending at
                    // 12500 ms gives extern and waittime of 2500.
                    externTime = System.currentTimeMillis() - blockStartTime;
                    playEndTime = internalPlayer.getCurrentPosition();
                    waitTime = externTime;
                    report("blockend", playBeginTime, playEndTime);
                    startReportTimer();
                }
                // -99013 cleared playing, so a finished seek reaches this branch and reports
                // "seek" rather than "blockend". The position reached becomes seekto and also the
                // start of the next window, overriding the advance made by send.
                if (seeking && ready) {
                    seekPosition = internalPlayer.getCurrentPosition();
                    report("seek", playBeginTime, playEndTime);
                    playBeginTime = seekPosition;
                    startReportTimer();
                    seeking = false;
                    ready = false;
                }
                playing = true;
                break;
            case -99004:
                // The first -99004 after a definition change only re-arms the flag.
                if (!playStarted) {
                    playStarted = true;
                    break;
                }
                playEndTime = bundle.getInt("int_arg2");
                if (playBeginTime < 0)
                    playBeginTime = 0;
                if (playEndTime < 0)
                    playEndTime = 0;

                netType = NetUtils.getNetworkType(context);
                report("play", playBeginTime, playEndTime);
                startReportTimer();
                // waitTime runs from the -99018 load start. The play report just sent has already
                // set playBeginTime equal to playEndTime, so this report's duration is 0.
                if (firstPlay) {
                    waitTime = System.currentTimeMillis() - loadStartTime;
                    report("firstplaywait", playBeginTime, playEndTime);
                }
                firstPlay = false;
                break;
            case -99005:    //暂停
                playEndTime = bundle.getInt("int_arg1");
                report("pause", playBeginTime, playEndTime);
                stopReportTimer();
                playing = false;
                break;
            case -99010: //开始缓冲
                // Buffering is ignored until a -99011 has set playing, and also after pause, seek
                // or a CDN switch.
                if (!playing)
                    break;
                blockStartTime = System.currentTimeMillis();
                playEndTime = internalPlayer.getCurrentPosition();
                report("block", playBeginTime, playEndTime);
                stopReportTimer();
                break;
            case -99007:
                // Reports the window exactly as last stored, without reading the player position.
                playing = false;
                report("endplay", playBeginTime, playEndTime);
                stopReportTimer();
                break;
            case -99006:
                playEndTime = internalPlayer.getCurrentPosition();
                report("play", playBeginTime, playEndTime);
                startReportTimer();
                break;
            case -99018:    //加载开始
                loadStartTime = System.currentTimeMillis();
                break;
            case -99016:
                playEndTime = internalPlayer.getCurrentPosition();
                report("endplay", playBeginTime, playEndTime);
                // Restarts the window at 0, overriding the advance made by send.
                playBeginTime = 0;
                stopReportTimer();
                break;
            case -99013:
                // Stores the pre-seek position and stops periodic reports until the seek's -99011
                // restarts them.
                if (!ready)
                    break;
                playEndTime = internalPlayer.getCurrentPosition();
                stopReportTimer();
                playing = false;
                seeking = true;
                break;
            case -99001:
                parseUuid(bundle.getString("string_data"));
                break;
            case -99053:
                speedUp = bundle.getFloat("float_data");
                break;
            default:
                break;
        }
    }

    /**
     * 监视异常上报
     */
    public void onStatusChange(PlayerStatus newStatus) {
        // Only the error status is reported; every other status change is ignored.
        if (newStatus == PlayerStatus.STATE_ERROR) {
            playing = false;
            report("playerror", playBeginTime, playEndTime);
            stopReportTimer();
        }
    }

    public void release() {
        // Cancels pending requests and drops the client and player. The timer is cancelled as
        // well, so no more normal reports are scheduled.
        httpClient.cancel();
        httpClient = null;
        internalPlayer = null;
        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }
    }

    public void setContext(Context ctx) {
        // Keeps the application context, which -99004 uses to read the network type.
        context = ctx.getApplicationContext();
    }

    public void setUserInfo(String userName, String userIdentity) {
        this.userName = userName;
        this.userIdentity = userIdentity;
    }

    private String appendQuery(String url, String query) {
        url += "?";
        url += (query);
        return url;
    }

    /**
     * Supplies the video item and reportEnabled flag that send requires, takes the report interval
     * from the item, and starts a new uuid for the session.
     */
    public void setVideo(String url, VideoItem videoItem, VideoDefinition definition, String cndDomain, long fileSize) {
        this.videoItem = videoItem;
        setReportInterval(videoItem.reportInterval);
        definitionType = definition.getType();
        cdn = cndDomain;
        this.fileSize = fileSize;
        uuid = Utils.getUUID();
        setFileTypeFromUrl(url);
        reportEnabled = true;
    }

    public void setReportInterval(int reportInterval) {
        // Timer.schedule refuses a period of 0, so a missing interval keeps the current one.
        if (reportInterval > 0) {
            this.reportInterval = reportInterval;
        }
    }

    public void setInternalPlayer(IPlayer internalPlayer) {
        this.internalPlayer = internalPlayer;
    }

    public void setPlayFileAndCdn(String playUrl, String cdn) {
        setFileTypeFromUrl(playUrl);
        this.cdn = cdn;
        // Clearing playing makes -99010 a no-op and skips the blockend report until the next
        // -99011 sets playing again.
        this.playing = false;
    }

    public void setDefinitionAndFileSize(int resolution, long fileSize) {
        definitionType = resolution;
        this.fileSize = fileSize;
        this.playing = false;
        // Also clears playStarted, so the next -99004 is not reported as a play.
        this.playStarted = false;
    }

    /* event:
    play：初始播放 | normal: 正常上报 | pause:暂停 | block：卡顿开始 | blockend :卡顿结束 | seek: seek | firstplaywait: 初始缓冲 | endplay : 结束播放| playerror: 播放异常
    waittime: 缓冲时间
    resolution：{std：普清 high:高清 super:超清}
    extern：（仅在blockend事件时 上报）卡顿时长
    seekto：（仅在seek事件时 上报）快进或者退时的播放时间点
    fid: 视频 videoid
     */
    private int seekPosition = 0;

    /**
     * The begin and end arguments are the values to report and may differ from the fields. For
     * example, begin 30000 and end 45000 give a duration of 15000.
     */
    final void report(String event, long playBeginTime, long playEndTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("type", "video_vod");
        params.put("event", event);
        params.put("playbegintime", String.valueOf(playBeginTime));
        params.put("playendtime", String.valueOf(playEndTime));
        params.put("duration", String.valueOf(playEndTime - playBeginTime));
        params.put("cdn", cdn);
        params.put("net", String.valueOf(netTypeCode(netType)));
        params.put("resolution", resolutionName(definitionType));
        params.put("playfiletype", String.valueOf(fileType));
        params.put("filesize", String.valueOf(fileSize));
        params.put("contenttype", Integer.toString(contentType));
        params.put("speedup", String.valueOf(speedUp));
        // extern goes only with blockend, waittime with firstplaywait and blockend, and seekto
        // only with seek.
        if (event.equalsIgnoreCase("blockend")) {
            params.put("extern", String.valueOf(externTime));
        }
        if (event.equalsIgnoreCase("firstplaywait") || event.equalsIgnoreCase("blockend")) {
            params.put("waittime", String.valueOf(waitTime));
        }
        if (event.equalsIgnoreCase("seek")) {
            params.put("seekto", String.valueOf(seekPosition));
        }
        send(event, params);
    }

    /**
     * 统计
     */
    private void send(String event, HashMap<String, String> params) {

        // Before setVideo, nothing is sent and playBeginTime is not advanced.
        if (videoItem == null || !reportEnabled) {
            return;
        }
        params.put("clientype", String.valueOf(clientType));
        params.put("partner_id", String.valueOf(videoItem.videoInfo.partnerId));
        // Multiplying by a long avoids int overflow on long durations.
        params.put("totaltime", String.valueOf(videoItem.duration * 1000L));
        params.put("fid", String.valueOf(videoItem.videoId));
        params.put("guid", String.valueOf(videoItem.guid));
        params.put("version", "2.0.5.4");
        // A null userName is sent as an empty value by buildQuery. A null userIdentity becomes the
        // text "null" through String.valueOf.
        params.put("user_name", userName);
        params.put("user_number", String.valueOf(userIdentity));
        // Moves the window start to the stored end position, so consecutive reports cover adjacent
        // spans.
        playBeginTime = playEndTime;
        if (reportListener != null) {
            reportListener.onReport("Event = " + event + ":");
            reportListener.onReport(params.toString());
        }
        // The request is the resolved host, plus "/gs.gif", plus "?" and the encoded parameters.
        String url = appendQuery(buildClickUrl().concat("/gs.gif"), buildQuery(params));
        httpClient.request(url, new ReportCallback(this));
    }

    public void setReportListener(OnPlayerReportListener l) {
        reportListener = l;
    }

    // The player calls the reporter by these names.
    public boolean onlineVideo;

    /**
     * These public names forward one-to-one to the setters and event handler above.
     */
    public void addReportListener(OnPlayerReportListener l) {
        setReportListener(l);
    }

    public void bindPlayer(IPlayer player) {
        setInternalPlayer(player);
    }

    public void onVideoLoaded(String url, VideoItem videoItem, VideoDefinition definition, String cdnDomain, long fileSize) {
        setVideo(url, videoItem, definition, cdnDomain, fileSize);
    }

    public void onDefinitionChange(int resolution, long fileSize) {
        setDefinitionAndFileSize(resolution, fileSize);
    }

    public void onSeek() {
        setReady();
    }

    public void reportEvent(int event, Bundle bundle) {
        onPlayerEvent(event, bundle);
    }

    public void reportCdnSwitch(String playUrl, String cdn) {
        setPlayFileAndCdn(playUrl, cdn);
    }

    /**
     * 把 HashMap 形式的参数列表转换为形如 aaa=bbb&bbb=ccc 的字符串
     *
     * @param params 参数列表
     */
    private String buildQuery(HashMap<String, String> params) {
        // Keys are written as-is and values are URL-encoded; null or empty values give "key=".
        // Entries follow HashMap iteration order, and "&" goes only between them, so {event=play,
        // cdn=null} may give "event=play&cdn=".
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(TextUtils.isEmpty(entry.getValue()) ? "" : URLEncoder.encode(entry.getValue()));
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

    /**
     * 把清晰度id转换为对应的字符传
     */
    private String resolutionName(int resolution) {
        // Ids 0 to 4 map to named definitions; any other id is reported as "audio".
        switch (resolution) {
            case 0:
                return "std";
            case 1:
                return "high";
            case 2:
                return "super";
            case 3:
                return "720p";
            case 4:
                return "1080p";
            default:
                return "audio";
        }
    }

    /**
     * 返回网络类型数字码
     */
    private int netTypeCode(int netType) {
        // Maps NetUtils network types to report codes: 3 becomes 2, 2 and 4 become 3, 5 becomes 4,
        // 6 becomes 5, and anything else becomes 0.
        int res = 0;
        switch (netType) {
            case 3:
                res = 2;
                break;
            case 4:
            case 2:
                res = 3;
                break;
            case 5:
                res = 4;
                break;
            case 6:
                res = 5;
                break;
        }
        return res;
    }

}
