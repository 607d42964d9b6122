package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;

import h.b.d.g_2;

class MediaControlConsumer implements g_2<LPResRoomMediaControlModel> {

    final LPRecorderImpl recorder;

    MediaControlConsumer(LPRecorderImpl recorder) {
        this.recorder = recorder;
    }

    @Override
    public void accept(LPResRoomMediaControlModel lpResRoomMediaControlModel) {
        // Forwards each media control message unchanged to the recorder's subject.
        recorder.mediaControlSubject.onNext(lpResRoomMediaControlModel);
    }
}
