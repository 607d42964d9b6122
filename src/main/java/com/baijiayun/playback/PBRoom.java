/*
 * Contract for a playback room: enterRoom reports success or an LPError through
 * OnEnterRoomListener, and getPlayer gives the video player. The getters expose the current
 * document and page, the shapes, the users and the chat as raw JSON objects or document pages, and
 * quitRoom ends the room.
 */
package com.baijiayun.playback;

import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.viewmodel.impl.DocListViewModel;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A recorded class: its video player and, in step with the position, the documents and page, the
 * whiteboard shapes, the users, the chat and the notice of its signal file.
 */
public interface PBRoom {
    IBJYVideoPlayer getPlayer();

    void enterRoom(OnEnterRoomListener listener);

    void quitRoom();

    List<DocListViewModel.DocPage> getDocList();

    DocListViewModel getDocListVM();

    String getCurrentDocId();

    DocListViewModel.DocPage getCurrentDocPage();

    void requestPageAllShapes(String docId, int page);

    int getCurrentPage();

    List<JsonObject> getShapes();

    List<JsonObject> getOnlineUsers();

    List<JsonObject> getChatMessages();

    String getNotice();

    /** Called on the main thread whenever the room's state changed. */
    void setOnRoomChangeListener(Runnable listener);

    /**
     * Receives the result of enterRoom: success, or the failure as an LPError with its code.
     */
    interface OnEnterRoomListener {
        void onSuccess();

        void onError(LPError error);
    }
}
