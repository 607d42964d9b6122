/*
 * Carries a new link_type, which Gson reads into the LPConstants.LPLinkType enum, and the
 * teacher_switchable flag as an int.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

public class LPResRoomLinkTypeChangeModel extends LPResRoomModel {
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("teacher_switchable")
    public int teacherSwitchable;
}
