/*
 * Bridges LPWSServer response subscriptions into an RxJava Observable. On each subscribe, the
 * emitter is stored, a ResponseObserver built around this instance is registered with the server
 * under responseKey, and cancelling undoes these steps. With supportSmallBlackboard set, the same
 * observer is also registered under the key with an s_ prefix.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.mockserver.LPWSServer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class LPWSResponseEmitter<T> implements ObservableOnSubscribe<T> {

    private String responseKey;
    private Class clazz;
    /**
     * Emitters of current subscribers; each one is added on subscribe and removed when it cancels.
     */
    ArrayList<ObservableEmitter<T>> observableEmitterList;
    private LPWSServer server;
    private boolean supportSmallBlackboard = false;

    public LPWSResponseEmitter(LPWSServer server, Class clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitter(LPWSServer server, Class clazz, String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.responseKey = responseKey;
        this.clazz = clazz;
        this.supportSmallBlackboard = supportSmallBlackboard;
        observableEmitterList = new ArrayList<>();
    }

    @Override
    public void subscribe(ObservableEmitter<T> observableEmitter) {
        observableEmitterList.add(observableEmitter);
        ResponseObserver observer = new ResponseObserver(this);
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
            observableEmitterList.remove(observableEmitter);
        });
    }
}
