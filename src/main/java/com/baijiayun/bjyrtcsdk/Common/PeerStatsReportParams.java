/*
 * Mutable holder of the token, log servers, room, user and engine version that a peer stats report
 * is sent with; every field starts empty rather than null.
 */
package com.baijiayun.bjyrtcsdk.Common;

import java.util.ArrayList;
import java.util.List;

/** Where and as whom the peer stats log is sent. */
public class PeerStatsReportParams {
    public String mToken = "";
    public List<String> mLogServerList = new ArrayList<>();
    public String mRoomId = "";
    public String mLocalUserId = "";
    public String mUserName = "";
    public String mEngineVersion = "";
}
