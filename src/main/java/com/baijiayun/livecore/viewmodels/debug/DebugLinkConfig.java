package com.baijiayun.livecore.viewmodels.debug;

import com.baijiayun.livecore.context.LPConstants;

public class DebugLinkConfig {
    //debug具体的管理类型
    public enum DebugType {
        // debug 开始位
        TYPE_DEBUG_START,
        //主播debug linkType
        TYPE_DEBUG_LINK_SWITCH,
        // debug 音视频开始
        TYPE_DEBUG_AV_SWITCH,
        // 上行
        TYPE_DEBUG_SWITCH_UPLINK,
        // 下行
        TYPE_DEBUG_SWITCH_DOWNLINK,
        // 上行 webrtc
        TYPE_DEBUG_SWITCH_UPLINK_WEBRTC,
        // 下行 webrtc
        TYPE_DEBUG_SWITCH_DOWNLINK_WEBRTC,
        // debug 音视频结束
        TYPE_DEBUG_AV_END
    }

    // 主播 linkType
    public LPConstants.LPLinkType linkType;

    // 音视频debug开关
    public boolean isDebugAvEnabled;
    // 主播debug开关
    public boolean isDebugLinkEnabled;
    // 当前变更的debug类型
    public DebugType debugType = DebugType.TYPE_DEBUG_START;

    // 所有音视频需要配置的debug信息

    // 名称
    public String name;
    // ip 地址
    public String ipAddress;
    // 端口
    public int port;
}
