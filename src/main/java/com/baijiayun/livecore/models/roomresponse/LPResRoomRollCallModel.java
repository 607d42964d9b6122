/*
 * Holds a roll call's integer duration, in whatever unit the sender used.
 */
package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomRollCallModel extends LPResRoomModel {
    public int duration;
}
