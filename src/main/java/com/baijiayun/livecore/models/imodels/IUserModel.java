/*
 * User view that LPUserModel implements by returning its own fields: id, number, name, avatar,
 * type, group and end type.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

public interface IUserModel {
    String getUserId();
    String getNumber();
    String getName();
    String getAvatar();
    LPConstants.LPUserType getType();
    int getGroup();
    LPConstants.LPEndType getEndType();
}
