/*
 * LPPlayerImpl calls these with the user id as mediaId: ready on each play, then success, and
 * close once.
 */
package com.baijiayun.livecore.wrapper.listener;

public interface LPPlayerListener {
    void onReadyToPlay(String mediaId);
    void onPlayVideoSuccess(String mediaId);
    void onPlayAudioSuccess(String mediaId);
    void onPlayClose(String mediaId);
}
