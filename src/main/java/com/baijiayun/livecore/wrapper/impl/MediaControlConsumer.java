/*
 * Forwards every room media-control model delivered by an RxJava stream to the recorder's
 * mediaControlSubject, so subscribers of that subject see each update unchanged and in arrival
 * order.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;

import io.reactivex.functions.Consumer;

class MediaControlConsumer implements Consumer<LPResRoomMediaControlModel> {

    final LPRecorderImpl recorder;

    MediaControlConsumer(LPRecorderImpl recorder) {
        this.recorder = recorder;
    }

    @Override
    public void accept(LPResRoomMediaControlModel lpResRoomMediaControlModel) {
        recorder.mediaControlSubject.onNext(lpResRoomMediaControlModel);
    }
}
