/*
 * Carries accumulative_user_count and group_cnt, a map with Integer keys and values; Gson turns
 * its string keys into Integers, so a non-numeric key fails parsing.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class LPResRoomUserCountModel extends LPResRoomModel {
    @SerializedName("accumulative_user_count")
    public int userCount;
    @SerializedName("group_cnt")
    public Map<Integer, Integer> groupCnt;
}
