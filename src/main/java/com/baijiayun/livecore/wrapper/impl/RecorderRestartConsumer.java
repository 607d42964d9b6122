package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.livecore.context.LPConstants;

import io.reactivex.functions.Consumer;

class RecorderRestartConsumer implements Consumer<Integer> {

    final LPRecorderImpl recorder;

    RecorderRestartConsumer(LPRecorderImpl recorder) {
        this.recorder = recorder;
    }

    @Override
    public void accept(Integer integer) {
        // Restarts only while publishing; attach state is captured first because stopPublishing
        // may reset it.
        if (recorder.isPublishing()) {
            boolean videoAttached = recorder.isVideoAttached();
            boolean audioAttached = recorder.isAudioAttached();

            recorder.stopPublishing();

            // Republishes on the recorder's link type (publish asks the room server again), then
            // reattaches only the tracks that were attached before the restart.
            recorder.publish();
            if (audioAttached) {
                recorder.attachAudio();
            }
            if (videoAttached) {
                recorder.attachVideo();
            }
        }
    }
}
