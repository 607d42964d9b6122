/*
 * Single-method callback through which a room reports an LPError.
 */
package com.baijiayun.livecore.context;

public interface OnLiveRoomListener {
    void onError(LPError error);
}
