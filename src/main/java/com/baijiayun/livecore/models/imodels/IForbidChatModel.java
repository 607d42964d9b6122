/*
 * Forbid-chat view: the forbidden user, the operating user and a long duration.
 */
package com.baijiayun.livecore.models.imodels;

public interface IForbidChatModel {
    IUserModel getForbidUser();
    IUserModel getOperateUser();
    long getDuration();
}
