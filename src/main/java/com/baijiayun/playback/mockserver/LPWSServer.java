/*
 * Takes the place of a socket connection: the room calls receive with each engine batch, and each
 * message is turned into the model class its subscriber registered for the message's key.
 * Listeners are stored per key in copy-on-write lists inside a concurrent map, so subscribing and
 * delivery can happen on different threads. Tagged shape batches skip the key lookup and go to a
 * single subject as one list. requestShapeAll asks the engine to emit such a batch for one page.
 */
package com.baijiayun.playback.mockserver;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.signalanalysisengine.signal.SignalMessage;
import com.baijiayun.playback.util.LPWSResponseEmitter;
import com.baijiayun.playback.util.PBJsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The room server of a recorded class: instead of a socket, the signal engine delivers the
 * messages. Each message goes, parsed into the subscriber's model class, to the subscribers of its
 * message type; shape batches go out as one list.
 */
public class LPWSServer {
    public interface OnResponseModelListener {
        void onError(Exception e);

        void onResponseModel(Object responseModel);
    }

    private static class Subscription {
        final Class<?> clazz;
        final OnResponseModelListener listener;

        Subscription(Class<?> clazz, OnResponseModelListener listener) {
            this.clazz = clazz;
            this.listener = listener;
        }
    }

    private final SAEngine engine;
    private final Map<String, List<Subscription>> subscriptions = new ConcurrentHashMap<>();
    private final PublishSubject<List<LPResRoomShapeListModel>> shapeListSubject = PublishSubject.create();

    public LPWSServer(SAEngine engine) {
        this.engine = engine;
    }

    /**
     * Several listeners may share a key. Each one is called in registration order with its own
     * parsed model.
     */
    public void subscribeResponse(Class clazz, OnResponseModelListener listener, String responseKey) {
        List<Subscription> list = subscriptions.get(responseKey);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subscriptions.put(responseKey, list);
        }
        list.add(new Subscription(clazz, listener));
    }

    /**
     * Drops every listener for the key at once, not just one.
     */
    public void unsubscribeResponse(String responseKey) {
        subscriptions.remove(responseKey);
    }

    public <T> Observable<T> getObservableOf(Class<T> clazz, String responseKey) {
        return Observable.create(new LPWSResponseEmitter<T>(this, clazz, responseKey));
    }

    public Flowable<List<LPResRoomShapeListModel>> getObservableOfShapeList() {
        // BUFFER keeps every batch for slow Flowable consumers. The PublishSubject itself holds
        // nothing, so batches emitted before a subscription are not replayed.
        return shapeListSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    /** Asks the engine for the shapes a page has up to now; they come back as a shape list. */
    public void requestShapeAll(String docId, int page) {
        engine.requestDocShapes(docId, page);
    }

    /** Messages from the engine; tag "shape_list" marks one batch of shape messages. */
    public void receive(List<? extends SignalMessage> messages, String tag) {
        if ("shape_list".equals(tag)) {
            List<LPResRoomShapeListModel> shapes = new ArrayList<>();
            for (SignalMessage m : messages) {
                // Each message in the tagged batch becomes one shape-list model.
                shapes.add(PBJsonUtils.parseString(m.getJson(), LPResRoomShapeListModel.class));
            }
            // An empty batch emits nothing.
            if (!shapes.isEmpty()) shapeListSubject.onNext(shapes);
            return;
        }
        for (SignalMessage m : messages) {
            List<Subscription> list = subscriptions.get(m.getKey());
            // Messages whose key has no subscribers are dropped.
            if (list == null) continue;
            for (Subscription s : list) {
                try {
                    // Parsing happens once per subscriber, so two listeners on one key each get a
                    // separate object. A runtime parse or listener failure goes to that listener's
                    // onError, and delivery to the rest continues.
                    s.listener.onResponseModel(PBJsonUtils.parseString(m.getJson(), s.clazz));
                } catch (RuntimeException e) {
                    s.listener.onError(e);
                }
            }
        }
    }
}
