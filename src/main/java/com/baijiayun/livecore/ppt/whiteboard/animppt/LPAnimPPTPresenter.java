/*
 * Bridges the page script and the live room through JSON messages. onJSCallBack reads a message's
 * "name" and acts in one of several ways. Page events go to the view, and requests for login data
 * are answered from the room. Requests for active-user and document state are answered from the
 * receive presenter set by setPPTPresenter. Any other room request is forwarded to the room. Each
 * answer goes back through view.callJS as a serialised wrapper with a reply name and a data
 * object. destroy clears the view, room and receive presenter, so messages must not arrive after
 * it.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LPAnimPPTPresenter implements LPAnimPPTContract$Presenter {
    private final String TAG = LPAnimPPTPresenter.class.getSimpleName();

    private LPAnimPPTContract$View view;
    private LPAnimPPTReceivePresenter pptReceivePresenter;
    private LiveRoomImpl liveRoom;

    /**
     * The room is cast to LiveRoomImpl, so passing any other LiveRoom type throws
     * ClassCastException.
     */
    LPAnimPPTPresenter(LPAnimPPTContract$View view, LiveRoom liveRoom) {
        this.view = view;
        this.liveRoom = (LiveRoomImpl) liveRoom;
    }

    @Override
    public void start() {
        subscribeObservables();
    }

    @Override
    public void setPPTPresenter(LPAnimPPTReceivePresenter pptReceivePresenter) {
        this.pptReceivePresenter = pptReceivePresenter;
    }

    private void subscribeObservables() {

    }

    @Override
    public void destroy() {
        pptReceivePresenter = null;
        liveRoom = null;
        view = null;
    }

    @Override
    public void onPageSize(int width, int height) {

    }

    @Override
    public void onJSCallBack(String jsonObject) {
        // A malformed message or a missing key throws JSONException, which is printed, and the
        // message is dropped. A step already sent to the view before a later failing read stays
        // done.
        try {
            JSONObject jsonObj = new JSONObject(jsonObject);
            // Names not listed here match no case and are ignored.
            switch (jsonObj.getString("name")) {
                case "log":
                    LPLogger.d("AnimPPT", jsonObj.getString("data"));
                    break;
                case "page_change_start":
                    view.onPageChangeStart(jsonObj.getJSONObject("data").getBoolean("is_step_change"));
                    break;
                case "page_change_end":
                    view.onPageChangeFinish(jsonObj.getJSONObject("data").getInt("page"),
                            jsonObj.getJSONObject("data").getInt("width"),
                            jsonObj.getJSONObject("data").getInt("height"),
                            jsonObj.getJSONObject("data").getBoolean("has_prev_page"),
                            jsonObj.getJSONObject("data").getBoolean("has_next_page"),
                            jsonObj.getJSONObject("data").getBoolean("has_prev_step"),
                            jsonObj.getJSONObject("data").getBoolean("has_next_step"),
                            jsonObj.getJSONObject("data").getBoolean("is_step_change"));
                    break;
                // For example, {"name":"size_change","data":{"width":1024,"height":768}} leads to
                // view.onPageSize(1024, 768).
                case "size_change":
                    view.onPageSize(jsonObj.getJSONObject("data").getInt("width"),
                            jsonObj.getJSONObject("data").getInt("height"));
                    break;
                // This message is accepted but causes no action.
                case "max_page_change":
                    break;
                // Only server_info_req gets a reply, built from the master login model under the
                // name "ms_receive". Other ms_send types are ignored.
                case "ms_send":
                    String messageType = jsonObj.getJSONObject("data").getString("message_type");
                    if ("server_info_req".equals(messageType)) {
                        LPAnimPPTJSWrapperModel lpAnimPPTJSWrapperModel = new LPAnimPPTJSWrapperModel();
                        lpAnimPPTJSWrapperModel.name = "ms_receive";
                        lpAnimPPTJSWrapperModel.data = LPJsonUtils.toJsonObject(liveRoom.getMasterLoginModel());
                        view.callJS(LPJsonUtils.toString(lpAnimPPTJSWrapperModel));
                    }
                    break;
                case "rs_send":
                    String messageType1 = jsonObj.getJSONObject("data").getString("message_type");
                    // A login request is answered from the room login model. The replies in this
                    // branch are named "rs_receive".
                    if ("login_req".equals(messageType1)) {
                        LPAnimPPTJSWrapperModel lpaPPTJSWrapperModel = new LPAnimPPTJSWrapperModel();
                        lpaPPTJSWrapperModel.name = "rs_receive";
                        lpaPPTJSWrapperModel.data = LPJsonUtils.toJsonObject(liveRoom.getRoomLoginModel());
                        view.callJS(LPJsonUtils.toString(lpaPPTJSWrapperModel));
                    } else if ("user_active_req".equals(messageType1)) {
                        // Returning here leaves the request with no reply when no receive
                        // presenter has been set.
                        if (pptReceivePresenter == null)
                            return;
                        LPAnimPPTJSWrapperModel lpaPPTJSWrapperModel = new LPAnimPPTJSWrapperModel();
                        lpaPPTJSWrapperModel.name = "rs_receive";
                        // The reply is the cached "user_active_res" string held by the receive
                        // presenter.
                        lpaPPTJSWrapperModel.data = LPJsonUtils.toJsonObject(pptReceivePresenter.getCache().get("user_active_res"));
                        view.callJS(LPJsonUtils.toString(lpaPPTJSWrapperModel));
                    } else if ("doc_all_req".equals(messageType1)) {
                        if (pptReceivePresenter == null)
                            return;
                        LPAnimPPTJSWrapperModel lpaPPTJSWrapperModel = new LPAnimPPTJSWrapperModel();
                        lpaPPTJSWrapperModel.name = "rs_receive";
                        // The document state comes from the model last rebuilt by the receive
                        // presenter's setDocId.
                        lpaPPTJSWrapperModel.data = LPJsonUtils.toJsonObject(pptReceivePresenter.getDocAllModel());
                        view.callJS(LPJsonUtils.toString(lpaPPTJSWrapperModel));
                    } else {
                        // Any other rs_send type is passed to the room as the data object's JSON
                        // text, with no reply to the page script.
                        liveRoom.sendJSCommonRoomRequest(jsonObj.getJSONObject("data").toString());
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
