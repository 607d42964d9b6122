/*
 * Fans each LPWSServer response or error out to every FlowableEmitter in the wrapped emitter's
 * flowableEmitterList. It reads that list fresh on each callback, so emitters added or removed
 * later are reflected.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.mockserver.LPWSServer;

import io.reactivex.FlowableEmitter;

class ResponseFlowableObserver implements LPWSServer.OnResponseModelListener {
    final LPWSResponseEmitterFlowable<?> emitter;

    ResponseFlowableObserver(LPWSResponseEmitterFlowable emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onError(Exception e) {
        // An error is sent to every emitter, which ends each of those streams.
        for (FlowableEmitter s : emitter.flowableEmitterList) {
            s.onError(e);
        }
    }

    @Override
    public void onResponseModel(Object responseModel) {
        for (FlowableEmitter s : emitter.flowableEmitterList) {
            // Emitters are raw types, so the model is passed through without a type check.
            s.onNext(responseModel);
        }
    }
}
