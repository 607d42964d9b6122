/*
 * Names the user applying to speak, read as an LPResRoomActiveUserModel.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

public class LPResRoomStuSpeakApplyModel extends LPResRoomModel {
    public LPResRoomActiveUserModel from;
}
