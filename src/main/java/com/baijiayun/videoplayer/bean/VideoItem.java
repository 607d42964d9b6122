/*
 * A server reply mapped by Gson. The SerializedName annotations tie snake_case keys and keys that
 * start with a digit, such as "720p", to Java field names. Keys that are absent from the reply
 * keep the initial values set here.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The video info the server returns for a video or a recorded class.
 */
public class VideoItem implements Serializable {
    @SerializedName("video_id")
    public long videoId;
    public String guid;
    public String title;
    public int duration;
    public String url;
    @SerializedName("audio_url")
    public String audioUrl;
    @SerializedName("audio_size")
    public long audioSize;
    @SerializedName("report_interval")
    public int reportInterval = 120;
    @SerializedName("record_type")
    public int recordType;
    @SerializedName("video_info")
    public VideoInfo videoInfo = new VideoInfo();
    @SerializedName("play_info")
    public PlayInfo playInfo = new PlayInfo();
    @SerializedName("package_signal")
    public PackageSignal packageSignal;
    public WaterMark watermark;

    public static class VideoInfo implements Serializable {
        @SerializedName("partner_id")
        public long partnerId;
    }

    /** One PlayItem per definition; a null entry means that definition is not offered. */
    public static class PlayInfo implements Serializable {
        public PlayItem low;
        public PlayItem high;
        public PlayItem superHD;
        @SerializedName("720p")
        public PlayItem _720p;
        @SerializedName("1080p")
        public PlayItem _1080p;
        public PlayItem audio;
    }

    public static class PackageSignal implements Serializable {
        @SerializedName("package_url")
        public String packageUrl;
        @SerializedName("package_size")
        public long packageSize;
    }

    /** pos "1".."4": top-left, top-right, bottom-right, bottom-left. */
    public static class WaterMark implements Serializable {
        public String url;
        public String pos;
    }
}
