package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

/**
 * 网络消息监听转Rx被观察者
 */

public class LPWSResponseEmitter<T> implements ObservableOnSubscribe<T> {
    java.util.List<ObservableEmitter<T>> observableEmitterList;
    private LPWSServer server;
    private String responseKey;
    private Class<T> clazz;
    private boolean supportSmallBlackboard;

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.responseKey = responseKey;
        this.clazz = clazz;
        this.supportSmallBlackboard = supportSmallBlackboard;
        observableEmitterList = new java.util.concurrent.CopyOnWriteArrayList<>();
    }

    @Override
    public void subscribe(final ObservableEmitter<T> emitter) {
        // Each subscriber gets its own listener, but unregistering works by key, so the key is
        // only unregistered once the last subscriber under it has gone.
        observableEmitterList.add(emitter);
        ResponseEmitterModelListener listener = new ResponseEmitterModelListener(this);
        server.registerResponseListenerAndModel(clazz, listener, responseKey);
        // When set, the same listener also gets the messages sent under the "s_" prefixed key.
        if (supportSmallBlackboard) {
            server.registerResponseListenerAndModel(clazz, listener, "s_" + responseKey);
        }
        // When the subscription ends, the emitter completes and leaves the shared list; the key
        // is unregistered once no emitter remains.
        emitter.setCancellable(() -> {
            emitter.onComplete();
            observableEmitterList.remove(emitter);
            if (observableEmitterList.isEmpty()) {
                server.unregisterResponseListener(responseKey);
                if (supportSmallBlackboard) {
                    server.unregisterResponseListener("s_" + responseKey);
                }
            }
        });

    }
}
