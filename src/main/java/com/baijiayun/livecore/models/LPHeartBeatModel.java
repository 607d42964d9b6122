/*
 * Heartbeat fields: audio-only flag, link type, ls, the int upOrDownLink, and the user's id,
 * number and type.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
public class LPHeartBeatModel extends LPDataModel {
    public boolean audioOnly;
    public LPConstants.LPLinkType linkType;
    public String ls;
    public int upOrDownLink;
    public String userId;
    public String userNumber;
    public LPConstants.LPUserType userType;
}
