/*
 * Holds a session string together with an ip string and an integer port.
 */
package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomMediaPublishResModel extends LPResRoomModel {
    public String session;
    public String ip;
    public int port;
}
