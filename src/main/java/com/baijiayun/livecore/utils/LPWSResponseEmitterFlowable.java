/*
 * Turns websocket responses registered under one key into a Flowable. Each subscriber's emitter
 * joins a shared list, and a listener registered with the server for the model class forwards
 * every model or error to every emitter in it. With the small-blackboard flag, the same listener
 * is also registered under the key with an "s_" prefix. Cancelling completes the emitter and
 * removes it from the list.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;

/**
 * 网络消息监听转RxFlowable被观察者
 */
public class LPWSResponseEmitterFlowable<T> implements FlowableOnSubscribe<T> {
    /**
     * The list is copy-on-write, so forwarding iterates a snapshot while emitters are added or
     * removed.
     */
    java.util.List<FlowableEmitter<T>> flowableEmitterList;
    private LPWSServer server;
    private String responseKey;
    private Class<T> clazz;
    private boolean supportSmallBlackboard;

    public LPWSResponseEmitterFlowable(LPWSServer server, Class<T> clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitterFlowable(LPWSServer server, Class<T> clazz, String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.responseKey = responseKey;
        this.clazz = clazz;
        this.supportSmallBlackboard = supportSmallBlackboard;
        flowableEmitterList = new java.util.concurrent.CopyOnWriteArrayList<>();
    }

    @Override
    public void subscribe(final FlowableEmitter<T> emitter) {
        flowableEmitterList.add(emitter);
        FlowableResponseEmitterModelListener listener = new FlowableResponseEmitterModelListener(this);
        server.registerResponseListenerAndModel(clazz, listener, responseKey);
        if (supportSmallBlackboard) {
            server.registerResponseListenerAndModel(clazz, listener, "s_" + responseKey);
        }
        // Unregistering works by key, so the key is only unregistered on cancel once the last
        // subscriber under it has gone.
        emitter.setCancellable(() -> {
            emitter.onComplete();
            flowableEmitterList.remove(emitter);
            if (flowableEmitterList.isEmpty()) {
                server.unregisterResponseListener(responseKey);
                if (supportSmallBlackboard) {
                    server.unregisterResponseListener("s_" + responseKey);
                }
            }
        });
    }
}
