/*
 * The login reply: result code, whether the class has started, the switch_class and
 * teacher_switchable flags as ints, the link type, the user count, and webrtc_info kept as a
 * generic String-to-Object map.
 */
package com.baijiayun.livecore.models.roomresponse;

import java.util.Map;
import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class LPResRoomLoginModel extends LPResRoomModel {
    public int code;
    public boolean started;
    @SerializedName("switch_class")
    public int switchClass;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("user_count")
    public int userCount;
    @SerializedName("teacher_switchable")
    public int teacherSwitchable;
    @SerializedName("webrtc_info")
    public Map<String, Object> webRTCInfo;
}
