/*
 * Callbacks from the audio/video engine to the media view model. The play-related ones name a
 * user, because LPPlayerImpl turns engine stream ids into user ids before calling them, and events
 * of unknown streams never arrive here.
 */
package com.baijiayun.livecore.wrapper.listener;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Events of the audio/video engine for the media view model.
 */
public interface LPAVListener {
    void onAVAudioData(byte[] data);

    void onAVConnectFailed(String id);

    void onAVDownDisconnect(String id);

    void onAVPlayFailed(String id);

    void onAVSpeechLevelReport(int level);

    void onOpenAudioRecordFailed(boolean shouldShowDialog);

    void onOpenCameraFailed(boolean shouldShowDialog);

    void onPlayLag(String userId, int delay);

    void onPlaySwitch(String src, LPConstants.LPLinkType dst, LPConstants.LPMediaType mediaType, int delayMs);
}
