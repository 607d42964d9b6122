/*
 * Carries the id read from the key presenter and the active user entries in user_list.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPResRoomActiveUserListModel extends LPResRoomModel {
    @SerializedName("presenter")
    public String presenterId;
    public List<LPResRoomActiveUserModel> user_list;
}
