/*
 * Mutable per-user play state kept in LPPlayerImpl.streams. play rewrites the flags, address and
 * URL, while userId and mediaId both hold the user id.
 */
package com.baijiayun.livecore.wrapper.model;

import com.baijiayun.livecore.context.LPConstants;

public class LPAVMediaModel {
    public boolean isAudioOn;
    public boolean isVideoOn;
    public LPConstants.LPMediaType mediaType;
    public String playUrl;
    public String userIpAddr;
    public int userPort;
    public LPConstants.LPLinkType userLinkType;
    public String userId;
    public String mediaId;
}
