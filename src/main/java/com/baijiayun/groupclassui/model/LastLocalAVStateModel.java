/*
 * Holds a snapshot of whether the local microphone and camera were on; both values are fixed at
 * construction and only read afterwards.
 */
package com.baijiayun.groupclassui.model;

/**
 * The local microphone and camera state, kept so that a re-entered room publishes as before.
 */
public class LastLocalAVStateModel {
    private final boolean audioOn;
    private final boolean videoOn;

    public LastLocalAVStateModel(boolean audioOn, boolean videoOn) {
        this.audioOn = audioOn;
        this.videoOn = videoOn;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public boolean isVideoOn() {
        return videoOn;
    }
}
