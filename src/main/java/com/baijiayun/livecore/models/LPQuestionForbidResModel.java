/*
 * Question forbid response on LPResRoomModel fields: the is_forbid flag and the target user in to.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

public class LPQuestionForbidResModel extends LPResRoomModel {
    @SerializedName("is_forbid")
    public boolean isForbid;
    public LPUserModel to;
}
