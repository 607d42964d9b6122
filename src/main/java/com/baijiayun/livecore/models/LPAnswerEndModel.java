/*
 * Gson model of an answer end; is_revoke maps to isRevoke, false when absent.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerEndModel extends LPDataModel {
    @SerializedName("is_revoke")
    public boolean isRevoke;
}
