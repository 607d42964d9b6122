/*
 * Speak invite on LPResRoomModel fields: the target in to and an int invite value.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

public class LPSpeakInviteModel extends LPResRoomModel {
    public String to;
    public int invite;
}
