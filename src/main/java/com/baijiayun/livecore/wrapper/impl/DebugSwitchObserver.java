/*
 * Turns each debug-panel message into recorder actions, dispatching on the message's debug type. A
 * link switch stores the config on the recorder; if it is publishing, publishing restarts and the
 * audio and video that were attached are restored. An AV switch reconciles camera and audio with
 * the config's two flags. An uplink switch only changes the recorder's link type. Every action
 * reads or writes fields of the one recorder passed in at construction.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.debug.DebugLinkConfig;

import io.reactivex.functions.Consumer;

/**
 * 处理调试面板发出的链路、音视频及上行切换
 */

class DebugSwitchObserver implements Consumer {

    /**
     * The recorder whose fields and methods every debug action reads and changes.
     */
    final LPRecorderImpl recorder;

    DebugSwitchObserver(LPRecorderImpl lpRecorder) {
        this.recorder=lpRecorder;
    }

    public void onDebugMessage(DebugLinkConfig debugLinkConfig) {
        LPLogger.d(recorder.TAG, "mDebugPublishSubject : accept");
        DebugLinkConfig.DebugType type = debugLinkConfig.debugType;
        if (type == DebugLinkConfig.DebugType.TYPE_DEBUG_LINK_SWITCH) {
            recorder.debugInfo = debugLinkConfig;
            // The config is stored before this check, so when idle it waits in debugInfo for the
            // next publish without a restart.
            if (!recorder.isPublishing())
                return;
            // Read before stopPublishing so the restart reattaches exactly what was live
            // beforehand, e.g. audio only stays audio only.
            boolean isAudioAttached = recorder.livePlayer.isAudioAttached();
            boolean isVideoAttached = recorder.livePlayer.isVideoAttached();

            recorder.stopPublishing();
            // Clearing the session makes publish() request a publish again under the new debug
            // config instead of reusing the old one.
            recorder.publishSession = null;
            recorder.publish();

            if (isAudioAttached) {
                recorder.attachAudio();
                // Reattaching audio does not carry the mute over, so a muted recorder is muted
                // again on the player.
                if (recorder.audioMuted) {
                    recorder.livePlayer.muteAudio();
                }
            }

            if (isVideoAttached) {
                recorder.attachVideo();
            }

        }else if (type == DebugLinkConfig.DebugType.TYPE_DEBUG_AV_SWITCH) {
            // isDebugLinkEnabled drives the camera here, not the link; each branch acts only when
            // the state differs, so a repeated message changes nothing.
            if (debugLinkConfig.isDebugLinkEnabled) {
                if (!recorder.isVideoAttached()) {
                    recorder.cameraOnSubject.setParameter(true);
                }
            } else {
                if (recorder.isVideoAttached()) {
                    recorder.cameraOnSubject.setParameter(false);
                }
            }

            // Audio is driven by isDebugAvEnabled, attached or detached only when its current
            // state differs.
            if (debugLinkConfig.isDebugAvEnabled) {
                if (!recorder.isAudioAttached()) {
                    recorder.attachAudio();
                }
            } else {
                if (recorder.isAudioAttached()) {
                    recorder.detachAudio();
                }
            }
        }else if (type == DebugLinkConfig.DebugType.TYPE_DEBUG_SWITCH_UPLINK){
            recorder.setLinkType(debugLinkConfig.linkType);
        }
    }

    @Override
    public void accept(Object o) {
        // Each emitted item is cast to DebugLinkConfig, so any other type fails with
        // ClassCastException.
        onDebugMessage((DebugLinkConfig) o);
    }

}
