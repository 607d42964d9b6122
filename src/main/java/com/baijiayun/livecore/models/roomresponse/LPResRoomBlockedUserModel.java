/*
 * Pairs a blocked user with a long duration value.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

public class LPResRoomBlockedUserModel extends LPResRoomModel {
    public LPUserModel user;
    public long duration;
}
