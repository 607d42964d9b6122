/*
 * Server settings handed to the player when it is built. LPPlayerImpl reads roomId for stream
 * names, downLinkType for its first link type, and downLinkServerList to decide whether a UDP
 * switch is possible.
 */
package com.baijiayun.livecore.wrapper.model;

import java.util.Map;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.google.gson.JsonObject;
import java.util.List;

public class LPMediaServerInfoModel {
    public long roomId;
    public int rtcType;
    public Map<String, Object> webRTCInfo;
    public String webRTCSignalUrl;
    public java.util.TreeMap<Integer, LPLoginModel.LPNetworkCDN> cdnDomains;
    public LPConstants.LPLinkType upLinkType;
    public LPConstants.LPLinkType downLinkType;
    public List<LPIpAddress> downLinkServerList;
}
