/*
 * Timer payload: the sender's user_id and a nested value that holds a long duration.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPTimerModel extends LPDataModel {
    @SerializedName("user_id")
    public String userId;
    public ValueBean value;

    public static class ValueBean extends LPDataModel {
        public long duration;
    }
}
