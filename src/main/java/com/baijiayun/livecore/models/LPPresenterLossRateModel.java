/*
 * Presenter packet loss report: rate, media_id, user_id and an int video_on, all set at
 * construction.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPPresenterLossRateModel extends LPDataModel {
    public int rate;
    @SerializedName("media_id")
    public String mediaId;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("video_on")
    public int videoOn;

    /**
     * The only constructor, so every instance built in code supplies all four values.
     */
    public LPPresenterLossRateModel(int rate, String mediaId, String userId, int videoOn) {
        this.rate = rate;
        this.mediaId = mediaId;
        this.userId = userId;
        this.videoOn = videoOn;
    }
}
