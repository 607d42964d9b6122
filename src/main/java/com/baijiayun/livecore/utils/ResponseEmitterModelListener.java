package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;

import io.reactivex.ObservableEmitter;

import java.util.Iterator;

class ResponseEmitterModelListener implements LPWSServer.OnResponseModelListener {
    final LPWSResponseEmitter emitter;

    ResponseEmitterModelListener(LPWSResponseEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onError(Exception e) {
        // Every subscriber registered with this emitter gets the error, not only the one that
        // created this listener.
        for (Iterator iterator = emitter.observableEmitterList.iterator(); iterator.hasNext(); ) {
            ObservableEmitter subscriber = (ObservableEmitter) iterator.next();
            subscriber.onError(e);
        }
    }

    @Override
    public void onResponseModel(Object model) {
        // Each model goes to all subscribers in the shared list. The server keeps one listener per
        // key (the last registered), so each subscriber gets it once.
        for (Iterator iterator = emitter.observableEmitterList.iterator(); iterator.hasNext(); ) {
            ObservableEmitter subscriber = (ObservableEmitter) iterator.next();
            subscriber.onNext(model);
        }
    }
}
