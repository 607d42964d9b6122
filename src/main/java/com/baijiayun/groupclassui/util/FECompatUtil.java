/*
 * Both methods only delegate to LPMediaIdUtils. One turns an id from another client's broadcast
 * into this client's form, and the other converts back for ids that go out.
 */
package com.baijiayun.groupclassui.util;

import com.baijiayun.livecore.utils.LPMediaIdUtils;

/**
 * Converts between the media ids other clients (web, iOS) put in player-view broadcasts and the
 * ones this client's media models carry.
 */
public class FECompatUtil {

    public static String getMediaIdFromFEUserId(String feUserId) {
        return LPMediaIdUtils.transferMediaId(feUserId);
    }

    public static String getIOSMediaIdFromMediaId(String mediaId) {
        return LPMediaIdUtils.transferBackMediaId(mediaId);
    }
}
