/*
 * Builds RTMP, RTP and stream-name strings with String.format, and extracts an id from a pull or
 * push URL.
 */
package com.baijiayun.livecore.wrapper.util;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;

@SuppressLint("DefaultLocale")
public class StreamUrlUtils {

    public static final int RTMP_PORT = 1935;
    public static final String APP_NAME = "mgclient";

    /**
     * 取 "pull" 或 "push" 之后到第一个 "-" 之间的部分，解析失败时返回空串
     */
    @NonNull
    public static String getIdFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int start = 0;
        try {
            if (url.contains("pull")) {
                start = url.indexOf("pull");
            }
            if (url.contains("push")) {
                start = url.indexOf("push");
            }
            // If both tokens occur, push wins, and with neither, start stays 0 and the cut begins
            // at index 4. For "xpull12-a" the result is "12". A missing "-", or one before the
            // token, throws and yields the empty string.
            return url.substring(start + 4,url.indexOf("-"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String buildRtmpUrl(String upLink, String streamId) {
        return String.format("rtmp://%s:%d/%s/%s", upLink, RTMP_PORT, APP_NAME, streamId);
    }

    public static String buildRtmpStreamUrl(String upLinkIp, String streamName) {
        return String.format("rtmp://%s:%d/%s/%s", upLinkIp, RTMP_PORT, APP_NAME, streamName);
    }

    public static String buildStreamName(String session, String serverId, int type) {
        // Type is zero-padded to three digits and a literal 1 is appended, so session "s", server
        // "9" and type 2 give "s-90021".
        return String.format("%s-%s%03d%d", session, serverId, type, 1L);
    }

    public static String buildRtpUrl(String serverAddress, int rtpPort) {
        return String.format("rtp://%s:%d", serverAddress, rtpPort);
    }
}
