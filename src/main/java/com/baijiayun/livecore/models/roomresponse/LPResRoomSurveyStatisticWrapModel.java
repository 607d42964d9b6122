package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomSurveyStatisticWrapModel extends LPResRoomModel {
}
