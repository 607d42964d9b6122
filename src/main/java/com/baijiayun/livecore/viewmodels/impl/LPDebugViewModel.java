/*
 * Reads room, user and server addresses from the SDK context into an ordered map, and owns a
 * PublishSubject for debug video text that onDestroy completes.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

/**
 * Collects the room's connection facts for diagnostic chat messages and carries debug video text.
 */
public class LPDebugViewModel extends LPBaseViewModel {
    private final PublishSubject<String> publishSubjectOfDebugVideo = PublishSubject.create();

    public LPDebugViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
    }

    public Map<String, String> getLinkInfo() {
        Map<String, String> info = new LinkedHashMap<>();
        LPSDKContext context = getLPSDKContext();
        // The room and user entries are optional, while the room server and master server lookups
        // assume both are present. LinkedHashMap keeps the order room_id, user_id, rs, ms.
        if (context.getRoomInfo() != null) info.put("room_id", String.valueOf(context.getRoomInfo().roomId));
        if (context.getCurrentUser() != null) info.put("user_id", context.getCurrentUser().getUserId());
        info.put("rs", context.getRoomServer().getCurrentIpAddress());
        info.put("ms", context.getMasterServerIpAddress().getAll());
        return info;
    }

    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        return publishSubjectOfDebugVideo;
    }

    public void onDestroy() {
        // After this, values pushed to the subject are dropped and new subscribers receive only
        // completion.
        publishSubjectOfDebugVideo.onComplete();
    }
}
