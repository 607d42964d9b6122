/*
 * Forbid-user payload: the target user_id and a long duration.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPForbidUserModel extends LPDataModel {
    @SerializedName("user_id")
    public String userId;
    public long duration;
}
