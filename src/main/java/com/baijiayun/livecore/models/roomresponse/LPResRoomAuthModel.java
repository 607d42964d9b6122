/*
 * Gson model of a room authorization reply, holding the list of ppt permission strings.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomAuthModel extends LPDataModel {
    @SerializedName("ppt")
    public List<String> pptAuth;
}
