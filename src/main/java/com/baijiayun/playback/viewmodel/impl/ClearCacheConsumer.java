/*
 * Forwards each clear-cache model it receives to mockClearCacheSubject on the shared
 * RoomEventSubjects, so it can be passed straight to an RxJava subscribe call.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;

import io.reactivex.functions.Consumer;

class ClearCacheConsumer implements Consumer<LPMockClearCacheModel> {
    final RoomEventSubjects events;

    ClearCacheConsumer(RoomEventSubjects events) {
        this.events = events;
    }

    /**
     * Emits the model unchanged; accept only delegates here.
     */
    public void handleClearCache(LPMockClearCacheModel lpMockClearCacheModel) {
        events.mockClearCacheSubject.onNext(lpMockClearCacheModel);
    }

    @Override
    public void accept(LPMockClearCacheModel lpMockClearCacheModel) {
        handleClearCache(lpMockClearCacheModel);
    }
}
