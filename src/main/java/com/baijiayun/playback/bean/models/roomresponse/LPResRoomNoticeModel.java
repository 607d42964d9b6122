/*
 * Notice text and its link; either is null when it is missing from the message.
 */
package com.baijiayun.playback.bean.models.roomresponse;

/** The class notice. */
public class LPResRoomNoticeModel extends LPResRoomModel {
    public String content;
    public String link;
}
