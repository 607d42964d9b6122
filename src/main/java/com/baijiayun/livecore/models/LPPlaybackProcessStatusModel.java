/*
 * Playback process status: an int status and an int is_long_term flag.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPPlaybackProcessStatusModel extends LPDataModel {
    public int status;
    @SerializedName("is_long_term")
    public int isLongTerm;

    /**
     * Only the value 1 counts as long term; 0 or any other value gives false.
     */
    public boolean isLongTermClass() {
        return isLongTerm == 1;
    }
}
