/*
 * The user requests that LPRTCStreamModel.actionQueue can hold while a stream waits for its
 * publish.
 */
package com.baijiayun.livecore.wrapper.model;

public enum LPRTCUserAction {
    PLAY_VIDEO, PLAY_AUDIO, PLAY_CLOSE
}
