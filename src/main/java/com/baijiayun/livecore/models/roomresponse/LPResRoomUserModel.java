/*
 * Copies user data between an LPUserModel and this subclass: setUser fills this object's fields
 * from another user, and getUserModel builds a fresh LPUserModel holding the same values.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

public class LPResRoomUserModel extends LPUserModel {
    public void setUser(LPUserModel user) {
        // A null user leaves every field unchanged instead of clearing them.
        if (user == null) return;
        userId = user.userId; number = user.number; name = user.name; avatar = user.avatar; type = user.type;
        groupId = user.groupId; endType = user.endType; status = user.status; joinTime = user.joinTime;
        webRTCInfo = user.webRTCInfo; isAudition = user.isAudition;
    }
    public LPUserModel getUserModel() {
        // Fields are assigned directly, so any object values, webRTCInfo among them, end up shared
        // by both users rather than duplicated.
        LPUserModel user = new LPUserModel(userId);
        user.number = number; user.name = name; user.avatar = avatar; user.type = type; user.groupId = groupId;
        user.endType = endType; user.status = status; user.joinTime = joinTime; user.webRTCInfo = webRTCInfo; user.isAudition = isAudition;
        return user;
    }
}
