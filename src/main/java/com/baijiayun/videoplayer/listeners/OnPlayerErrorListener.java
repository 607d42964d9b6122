/*
 * A single callback that receives a PlayerError carrying a code and a message.
 */
package com.baijiayun.videoplayer.listeners;

import com.baijiayun.videoplayer.player.error.PlayerError;

public interface OnPlayerErrorListener {
    void onError(PlayerError error);
}
