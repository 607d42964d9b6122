/*
 * Carries a further batch of users, read from the JSON key user_list into userList.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPResRoomUserMoreModel extends LPResRoomModel {
    @SerializedName("user_list")
    public List<LPUserModel> userList;
}
