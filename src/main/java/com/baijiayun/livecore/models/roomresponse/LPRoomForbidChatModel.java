/*
 * Adapts a chat ban to IForbidChatModel: the to user is the one banned, the from user is the one
 * who set the ban, and duration is returned as read.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPRoomForbidChatModel extends LPResRoomModel implements com.baijiayun.livecore.models.imodels.IForbidChatModel {
    public LPUserModel from;
    public LPUserModel to;
    public long duration;
    @Override public IUserModel getForbidUser() { return to; }
    @Override public IUserModel getOperateUser() { return from; }
    @Override public long getDuration() { return duration; }
}
