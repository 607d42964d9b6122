/*
 * Turns a play token and a course type into a Bundle and routes it with ARouter to one of two
 * player pages; no request is made here, only navigation.
 */
package com.nj.baijiayun.module_public.helper.videoplay;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_public.consts.CourseTypeHelper;

/**
 * Opens the player for a play token: the video player for a recorded course, the playback room
 * for a live playback.
 */
public class VideoPlayHelper {
    public static void play(PlayTokenBean token, int courseType) {
        // A null token does nothing, and no page opens.
        if (token == null) return;
        Bundle bundle = new Bundle();
        if (courseType == CourseTypeHelper.TYPE_PLAYBACK) {
            bundle.putString("pb_room_id", token.getRoomId());
            bundle.putString("pb_room_token", token.getToken());
            // The session id and the deploy value are the same fixed constants for every playback.
            bundle.putString("pb_room_session_id", "-1");
            bundle.putInt("pb_room_deploy", 2);
            ARouter.getInstance().build("/backplay/play").with(bundle).navigation();
        } else {
            bundle.putString("token", token.getToken());
            bundle.putString("bjyId", token.getPartnerId());
            bundle.putString("isOnLine", "1");
            // videoId must hold a decimal number, because Long.parseLong turns it into the long
            // the player expects.
            bundle.putLong("videoId", Long.parseLong(token.getVideoId()));
            ARouter.getInstance().build("/playvideo/open").with(bundle).navigation();
        }
    }
}
