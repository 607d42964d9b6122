/*
 * Carries the target_class_id value of a class switch in the field classId2.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomClassSwitchModel extends LPResRoomModel {
    @SerializedName("target_class_id")
    public String classId2;
}
