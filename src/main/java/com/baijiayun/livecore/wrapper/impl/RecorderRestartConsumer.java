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

            // Republishes on the same link type with the saved server and config.
            if (recorder.getLinkType() == LPConstants.LPLinkType.TCP) {
                recorder.publishWithTcp(String.valueOf(recorder.roomInfo.roomId),
                        recorder.publishServer,
                        recorder.publishConfig);
            } else {
                recorder.publishWithUdp(String.valueOf(recorder.roomInfo.roomId),
                        recorder.publishServer,
                        recorder.publishConfig);
            }

            // Reattaches only the tracks that were attached before the restart, then marks
            // publishing again.
            if (audioAttached) {
                recorder.avRecorder.attachAudio();
            }
            if (videoAttached) {
                recorder.avRecorder.attachVideo();
            }
            recorder.setPublishing(true);
        }
    }
}
