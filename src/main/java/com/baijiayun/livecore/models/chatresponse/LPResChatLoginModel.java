/*
 * Chat login response that adds message_list to the LPResRoomModel fields.
 */
package com.baijiayun.livecore.models.chatresponse;

import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class LPResChatLoginModel extends LPResRoomModel {
    /**
     * Starts as an empty list, which stays in place when message_list is missing from the JSON.
     */
    @SerializedName("message_list")
    public List<LPMessageModel> messageList = new ArrayList<>();
}
