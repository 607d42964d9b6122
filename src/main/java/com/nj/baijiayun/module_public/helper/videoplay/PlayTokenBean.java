/*
 * Holds a play token reply that Gson fills from JSON. VideoPlayHelper reads the room id and token
 * for a playback, and the token, partner id and video id for a recorded video.
 */
package com.nj.baijiayun.module_public.helper.videoplay;

import com.google.gson.annotations.SerializedName;

public class PlayTokenBean {
    /**
     * Each field maps to its snake_case JSON key through SerializedName.
     */
    @SerializedName("video_id")
    private String videoId;
    @SerializedName("token")
    private String token;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("partner_id")
    private String partnerId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getPartnerId() {
        return partnerId;
    }

}
