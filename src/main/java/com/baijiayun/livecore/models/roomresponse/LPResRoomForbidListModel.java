/*
 * Carries the LPForbidUserModel entries found under the JSON key forbid_list, stored in userList.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.baijiayun.livecore.models.LPForbidUserModel;
import java.util.List;

public class LPResRoomForbidListModel extends LPResRoomModel {
    @SerializedName("forbid_list")
    public List<LPForbidUserModel> userList;
}
