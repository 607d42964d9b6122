/*
 * A plain mutable holder: every value stays at its default of zero or null until its setter is
 * called, and the setters store whatever they get without any check.
 */
package com.baijiayun.videoplayer.bean;

/**
 * What the player knows about the video being played.
 */
public class BJYVideoInfo {
    private long videoId;
    private String videoTitle;
    private int duration;
    private String definition;

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }
}
