package com.baijiayun.playback.bean.models.roomresponse;

/** Sent before a seek rebuilds the room: drop what was built so far. */
public class LPMockClearCacheModel extends LPResRoomModel {
}
