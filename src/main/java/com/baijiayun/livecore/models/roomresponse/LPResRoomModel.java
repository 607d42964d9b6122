/*
 * Base Gson model for room server messages, with the message type, class id, sender id, timestamp
 * and layer. It exposes them through IResRoomBaseModel and can be ordered by time.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.imodels.IResRoomBaseModel;
import com.google.gson.annotations.SerializedName;

public class LPResRoomModel extends LPDataModel implements IResRoomBaseModel, Comparable<LPResRoomModel> {
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("class_id")
    public String classId;
    @SerializedName("user_id")
    public String userId;
    public long timestamp;
    public String layer;

    @Override
    public String getClassId() {
        return classId;
    }

    @Override
    public String getMessageType() {
        return messageType;
    }

    @Override
    public String getSenderUserId() {
        return userId;
    }

    @Override
    public int compareTo(LPResRoomModel another) {
        // Sorting a list of these models puts them in ascending timestamp order, and equal
        // timestamps compare as 0.
        return Long.compare(timestamp, another.timestamp);
    }
}
