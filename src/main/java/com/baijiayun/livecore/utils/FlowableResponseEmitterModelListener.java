package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;

import io.reactivex.FlowableEmitter;

import java.util.Iterator;

class FlowableResponseEmitterModelListener implements LPWSServer.OnResponseModelListener {
    final LPWSResponseEmitterFlowable flowableEmitter;

    FlowableResponseEmitterModelListener(LPWSResponseEmitterFlowable flowableEmitter) {
        this.flowableEmitter = flowableEmitter;
    }

    @Override
    public void onError(Exception e) {
        // The error goes to every flowable subscriber in the shared list.
        for (Iterator iterator = flowableEmitter.flowableEmitterList.iterator(); iterator.hasNext(); ) {
            FlowableEmitter subscriber = (FlowableEmitter) iterator.next();
            subscriber.onError(e);
        }
    }

    @Override
    public void onResponseModel(Object model) {
        // Each model goes to all subscribers in the shared list. The server keeps one listener per
        // key (the last registered), so each subscriber gets it once.
        for (Iterator iterator = flowableEmitter.flowableEmitterList.iterator(); iterator.hasNext(); ) {
            FlowableEmitter subscriber = (FlowableEmitter) iterator.next();
            subscriber.onNext(model);
        }
    }
}
