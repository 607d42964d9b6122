/*
 * Wraps the LPResRoomAuthModel that is sent under the JSON key value.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomStudentPPTAuthModel extends LPResRoomModel {
    @SerializedName("value")
    public LPResRoomAuthModel lpResRoomAuthModel;
}
