/*
 * Flowable counterpart of LPWSResponseEmitter. On each subscribe, the emitter is stored and a
 * ResponseFlowableObserver built around this instance is registered with LPWSServer under
 * responseKey. When supportSmallBlackboard is set, it is also registered under the s_ prefixed
 * key. Cancelling completes the emitter, unregisters the key or keys, and removes the emitter.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.mockserver.LPWSServer;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;

public class LPWSResponseEmitterFlowable<T> implements FlowableOnSubscribe<T> {
    private LPWSServer server;
    private String responseKey;
    private Class clazz;
    /**
     * Emitters of current subscribers; each one is added on subscribe and removed when it cancels.
     */
    ArrayList<FlowableEmitter<T>> flowableEmitterList;
    private boolean supportSmallBlackboard = false;

    public LPWSResponseEmitterFlowable(LPWSServer server, Class clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitterFlowable(LPWSServer server, Class clazz, String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.responseKey = responseKey;
        this.clazz = clazz;
        this.supportSmallBlackboard = supportSmallBlackboard;
        flowableEmitterList = new ArrayList<>();
    }

    @Override
    public void subscribe(FlowableEmitter<T> observableEmitter) {
        flowableEmitterList.add(observableEmitter);
        ResponseFlowableObserver observer = new ResponseFlowableObserver(this);
        server.subscribeResponse(clazz, observer, responseKey);
        if (supportSmallBlackboard) {
            // Same observer instance under the s_ prefixed key, so both keys feed the same
            // subscribers.
            server.subscribeResponse(clazz, observer, "s_" + responseKey);
        }
        observableEmitter.setCancellable(() -> {
            observableEmitter.onComplete();
            // unsubscribeResponse takes only the key, not this subscriber's observer.
            server.unsubscribeResponse(responseKey);
            if (supportSmallBlackboard) {
                server.unsubscribeResponse("s_" + responseKey);
            }
            flowableEmitterList.remove(observableEmitter);
        });
    }
}
