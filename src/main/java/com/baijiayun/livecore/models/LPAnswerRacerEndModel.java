/*
 * Gson payload that ends an answer race: a revoke flag and the winning user.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerRacerEndModel extends LPDataModel {
    @SerializedName("is_revoke")
    public boolean isRevoke;
    public LPUserModel winner;
}
