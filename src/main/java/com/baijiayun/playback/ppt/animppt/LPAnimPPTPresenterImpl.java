/*
 * Presenter that answers the animated PPT page's bridge messages with models built in this class.
 * The view passes each JSON string from the page to onJSCallBack, which dispatches on its name
 * and, for server requests, on data.message_type. Replies are wrapped in a JsMessage with name
 * ms_receive or rs_receive and sent back through view.callJS. A server_info_req gets a constant
 * server info model, and a login_req gets a login result carrying the room id. A doc_all_req sends
 * the room's documents and then signals that loading finished. Page change and size events are
 * forwarded to the view.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.LPIpAddress;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.util.LPJsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LPAnimPPTPresenterImpl implements LPAnimPPTContract.Presenter {
    private static final String TAG = "b";
    private LPAnimPPTContract.View view;
    private PBRoom PBRoom;

    LPAnimPPTPresenterImpl(LPAnimPPTContract.View view) {
        this.view = view;
    }

    /**
     * Builds the login_res reply. Only classId comes from the room; every other field is a
     * constant, with one user, the class started and the speak state Free. PBRoom must have been
     * set through setPBRoom before the page sends login_req.
     */
    private LPResRoomLoginModel createLoginModel(PBRoom PBRoom) {
        LPResRoomLoginModel model = new LPResRoomLoginModel();
        model.messageType = "login_res";
        model.classId = String.valueOf(PBRoom.getRoomId());
        model.userId = "926180";
        model.timestamp = System.currentTimeMillis();
        model.code = 0;
        model.started = true;
        model.speakState = PBConstants.LPSpeakState.Free;
        model.userCount = 1;
        model.linkType = PBConstants.LPLinkType.TCP;
        model.teacherSwitchable = 1;
        model.switchClass = 0;
        model.agentPolicy = 0;
        model.agentId = "2";
        model.accuUserCount = 1;
        model.sendTo = "926180";
        return model;
    }

    /**
     * Builds the server_info_res reply from constants only. It holds one CDN domain entry under
     * key 1, chat, parent room and room server addresses, downlink and uplink entries, user ids,
     * and an empty WebRTC map and signal URL.
     */
    private LPLoginModel createServerInfoModel() {
        LPLoginModel serverInfoModel = new LPLoginModel();
        serverInfoModel.message_type = "server_info_res";
        TreeMap<Integer, LPLoginModel.CdnDomain> cndDomain = new TreeMap<>();
        LPLoginModel.CdnDomain temp = new LPLoginModel.CdnDomain();
        temp.pullDomain = "pull.cdn.example";
        temp.pushDomain = "push.cdn.example";
        temp.backupPullDomain = "pull.cdn.example";
        temp.playlistFileName = "playlist.m3u8";
        temp.rtmptPushDomain = "pushrtmpt.cdn.example";
        temp.rtmptPullDomain = "";
        temp.tag = "default";
        cndDomain.put(1, temp);
        serverInfoModel.cdnDomains = cndDomain;
        LPIpAddress chatServer = new LPIpAddress();
        chatServer.ipAddr = "chat.example:292/chat";
        chatServer.port = 292;
        chatServer.url = "ws://chat.example:292/chat";
        serverInfoModel.chatServer = chatServer;
        ArrayList<LPIpAddress> chatServerProxyList = new ArrayList<>();
        serverInfoModel.chatServerProxyList = chatServerProxyList;
        serverInfoModel.roomServerProxyList = chatServerProxyList;
        LPIpAddress transferServer = new LPIpAddress();
        transferServer.ipAddr = "room.example:1295/agent-in-bj/295";
        transferServer.port = 295;
        transferServer.url = "ws://room.example:1295/agent-in-bj/295";
        serverInfoModel.parentRoomServer = transferServer;
        LPIpAddress roomServer = new LPIpAddress();
        roomServer.ipAddr = "room.example:1295/agent-in-hz";
        roomServer.port = 295;
        roomServer.url = "ws://room.example:1295/agent-in-hz";
        serverInfoModel.roomServer = roomServer;
        LPIpAddress downServer = new LPIpAddress();
        downServer.ipAddr = "203.0.113.1";
        downServer.port = 2299;
        chatServerProxyList.clear();
        chatServerProxyList.add(downServer);
        serverInfoModel.downlinkServerList = chatServerProxyList;
        LPIpAddress upServer = new LPIpAddress();
        upServer.ipAddr = "203.0.113.2";
        upServer.port = 12297;
        chatServerProxyList.clear();
        chatServerProxyList.add(upServer);
        serverInfoModel.uplinkServerList = chatServerProxyList;
        serverInfoModel.userId = 962180L;
        serverInfoModel.id2 = 962181L;
        serverInfoModel.userIp = "203.0.113.3";
        serverInfoModel.base = 5;
        serverInfoModel.webRTCInfo = new HashMap<>();
        serverInfoModel.webRTCSignalUrl = "";
        return serverInfoModel;
    }

    /**
     * After this call the presenter cannot handle further messages, because every handled message
     * calls into view.
     */
    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public void onJSCallBack(String json) {
        try {
            JSONObject strJSON = new JSONObject(json);
            Gson gson = new Gson();
            switch (strJSON.getString("name")) {
                case "ms_send": {
                    JSONObject data = strJSON.getJSONObject("data");
                    switch (data.getString("message_type")) {
                        case "server_info_req": {
                            JsMessage jsMessage = new JsMessage();
                            jsMessage.name = "ms_receive";
                            jsMessage.data = LPJsonUtils.toJsonObject(createServerInfoModel());
                            view.callJS(LPJsonUtils.toString(jsMessage));
                            break;
                        }
                    }
                    break;
                }
                case "rs_send": {
                    JSONObject data = strJSON.getJSONObject("data");
                    switch (data.getString("message_type")) {
                        case "login_req": {
                            JsMessage jsMessage = new JsMessage();
                            jsMessage.name = "rs_receive";
                            jsMessage.data = LPJsonUtils.toJsonObject(createLoginModel(PBRoom));
                            view.callJS(LPJsonUtils.toString(jsMessage));
                            break;
                        }
                        case "doc_all_req": {
                            // Sends each document as its own rs_receive message in list order,
                            // then calls onLoadFinish. With an empty list, only onLoadFinish
                            // happens. The room must be set first.
                            List<LPResRoomDocListModel> docListModels = PBRoom.getDocListVM().getListModels();
                            for (int i = 0; i < docListModels.size(); i++) {
                                JsMessage jsMessage = new JsMessage();
                                jsMessage.name = "rs_receive";
                                jsMessage.data = LPJsonUtils.toJsonObject(docListModels.get(i));
                                view.callJS(LPJsonUtils.toString(jsMessage));
                            }
                            view.onLoadFinish();
                            break;
                        }
                    }
                    break;
                }
                case "page_change_start":
                    // Data must be an object with a boolean is_step_change.
                    view.onPageChangeStart(strJSON.getJSONObject("data").getBoolean("is_step_change"));
                    break;
                case "page_change_end": {
                    // The data is taken as text and parsed by Gson into LPAnimChangeModel. Fields
                    // that Gson cannot map are left at their defaults.
                    String data = strJSON.getString("data");
                    view.onPageChangeFinish(gson.fromJson(data, LPAnimChangeModel.class));
                }
                // falls through: the page size is reported as well
                case "size_change":
                    // The data must hold integer width and height. For page_change_end, a missing
                    // size throws only after onPageChangeFinish has already been called.
                    view.onPageSize(
                            strJSON.getJSONObject("data").getInt("width"),
                            strJSON.getJSONObject("data").getInt("height"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSize(int width, int height) {

    }

    @Override
    public void setPBRoom(PBRoom lpRoom) {
        // The room is read when login_req and doc_all_req arrive, so set it before the page loads.
        this.PBRoom = lpRoom;
    }

    @Override
    public void start() {
        prepare();
    }

    private void prepare() {

    }
}
