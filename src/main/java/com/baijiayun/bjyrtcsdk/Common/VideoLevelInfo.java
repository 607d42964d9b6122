/*
 * Mutable value object for one quality level; the constructor only copies its eight arguments into
 * the public fields, with no range checks and no check on the order of the three video bitrates.
 */
package com.baijiayun.bjyrtcsdk.Common;

/** One video quality level: capture size and rate, video bitrates (kbps) and audio bitrate (kbps). */
public class VideoLevelInfo {
    public String name;
    public int width;
    public int height;
    public int minBitrate;
    public int startBitrate;
    public int maxBitrate;
    public int maxFramerate;
    public int maxAudioBitrate;

    public VideoLevelInfo(String name, int width, int height, int minBitrate, int startBitrate, int maxBitrate,
                          int maxFramerate, int maxAudioBitrate) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.minBitrate = minBitrate;
        this.startBitrate = startBitrate;
        this.maxBitrate = maxBitrate;
        this.maxFramerate = maxFramerate;
        this.maxAudioBitrate = maxAudioBitrate;
    }
}
