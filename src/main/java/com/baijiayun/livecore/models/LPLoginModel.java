/*
 * Login response mapped from snake_case keys: the user id, room, chat and parent room server
 * addresses with proxy lists, WebRTC info and signal url, CDN domains and downlink servers.
 */
package com.baijiayun.livecore.models;

import java.util.Map;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPLoginModel extends LPDataModel {
    @SerializedName("user_id")
    public long userId;
    @SerializedName("room_server")
    public LPIpAddress roomServer;
    @SerializedName("chat_server")
    public LPIpAddress chatServer;
    @SerializedName("parent_room_server")
    public LPIpAddress parentRoomServer;
    @SerializedName("room_server_proxy_list")
    public List<LPIpAddress> roomServerProxyList;
    @SerializedName("chat_server_proxy_list")
    public List<LPIpAddress> chatServerProxyList;
    @SerializedName("webrtc_info")
    public Map<String, Object> webRTCInfo;
    @SerializedName("webrtc_signal_url")
    public String webRTCSignalUrl;
    /**
     * The TreeMap keeps CDN entries sorted by their Integer keys, so iteration runs in ascending
     * key order, for example 1 before 2.
     */
    @SerializedName("cdn_domains")
    public java.util.TreeMap<Integer, LPNetworkCDN> cdnDomains;
    @SerializedName("downlink_server_list")
    public List<LPIpAddress> downlinkServerList;
    /**
     * Push and pull strings for one CDN entry.
     */
    public static class LPNetworkCDN extends LPDataModel {
        public String push;
        public String pull;
    }
}
