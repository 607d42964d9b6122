/*
 * Builds the fixed list of broadcast keys, each paired with the value "*" in a new LPKVModel. A
 * fresh list is made on every call, so callers can add their own keys without changing the
 * built-in ones.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.models.LPKVModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in broadcast keys an application may send and receive through sendBroadcast; partners
 * add their own through customerBroadcast.keys.
 */
public class LPBroadcastWhiteListUtil {
    private static final String[] KEYS = {
            "custom_webpage", "page_info", "player_view_update", "doc_view_update", "snippet_view_update",
            "share_desktop", "play_media", "user_star_change", "interaction", "room_layout", "web_page_info"
    };

    public static List<LPKVModel> getList() {
        List<LPKVModel> list = new ArrayList<>();
        for (String key : KEYS) {
            list.add(new LPKVModel(key, "*"));
        }
        return list;
    }
}
