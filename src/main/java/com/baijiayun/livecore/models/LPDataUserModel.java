/*
 * Minimal payload carrying one user id, read from the JSON key user_id.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPDataUserModel extends LPDataModel {
    @SerializedName("user_id")
    public String userId;
}
