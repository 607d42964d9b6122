package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPResRoomForbidListModel extends LPResRoomModel {
    @SerializedName("forbid_list")
    public List<LPRoomForbidChatModel> forbidList;
}
