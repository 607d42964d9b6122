/*
 * Applies debug-link events to an RTC recorder. An AV-switch event pushes a video debug state only
 * when the requested link flag differs from current video attachment, and attaches or detaches
 * audio to match the AV flag. A link-switch event logs the engine's media servers, marks a preview
 * as requested and asks the engine to switch to the named media server.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.debug.DebugLinkConfig;

import io.reactivex.functions.Consumer;

class RecorderDebugConsumer implements Consumer<Object> {

    final LPRTCRecorderImpl recorder;

    RecorderDebugConsumer(LPRTCRecorderImpl recorder) {
        this.recorder = recorder;
    }

    @Override
    public void accept(Object object) {
        // The cast throws ClassCastException for any event that is not a DebugLinkConfig.
        DebugLinkConfig config = (DebugLinkConfig) object;
        if (config.debugType == DebugLinkConfig.DebugType.TYPE_DEBUG_AV_SWITCH) {
            if (config.isDebugLinkEnabled) {
                if (!recorder.isVideoAttached()) {
                    recorder.debugStateSubject.setParameter(true);
                }
            } else {
                if (recorder.isVideoAttached()) {
                    recorder.debugStateSubject.setParameter(false);
                }
            }

            if (config.isDebugAvEnabled) {
                if (!recorder.isAudioAttached()) {
                    recorder.attachAudio();
                }
            } else {
                if (recorder.isAudioAttached()) {
                    recorder.detachAudio();
                }
            }
            return;
        }

        if (config.debugType == DebugLinkConfig.DebugType.TYPE_DEBUG_LINK_SWITCH) {
            // Reads media servers only when an engine is present.
            String servers = recorder.rtcEngine != null ? recorder.rtcEngine.getMediaServers() : null;
            LPLogger.d(recorder.TAG, "mediaServers : " + servers);
            // The preview flag is set even when no engine is present; only the server switch
            // depends on rtcEngine.
            recorder.previewRequested = true;
            if(recorder.rtcEngine != null) {
                recorder.rtcEngine.switchMediaServer(config.name);
            }
        }
    }
}
