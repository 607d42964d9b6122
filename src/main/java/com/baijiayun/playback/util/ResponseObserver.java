/*
 * Fans each LPWSServer response or error out to every ObservableEmitter in the wrapped emitter's
 * observableEmitterList. It reads the list fresh on each callback, so emitters registered later
 * also receive events.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.mockserver.LPWSServer;

import io.reactivex.ObservableEmitter;

class ResponseObserver implements LPWSServer.OnResponseModelListener {
    final LPWSResponseEmitter<?> emitter;

    ResponseObserver(LPWSResponseEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onError(Exception e) {
        for (ObservableEmitter s : emitter.observableEmitterList) {
            // An error is sent to every emitter, which ends each of those streams.
            s.onError(e);
        }
    }

    @Override
    public void onResponseModel(Object responseModel) {
        for (ObservableEmitter s : emitter.observableEmitterList) {
            s.onNext(responseModel);
        }
    }
}
