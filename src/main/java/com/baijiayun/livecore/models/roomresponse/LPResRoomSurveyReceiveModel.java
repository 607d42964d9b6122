package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomSurveyReceiveModel extends LPResRoomModel {
}
