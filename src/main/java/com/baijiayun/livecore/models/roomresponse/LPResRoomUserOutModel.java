package com.baijiayun.livecore.models.roomresponse;

/**
 * user_out: the leaving user's id is the message's user_id (userId of LPResRoomModel).
 */
public class LPResRoomUserOutModel extends LPResRoomModel {
}
