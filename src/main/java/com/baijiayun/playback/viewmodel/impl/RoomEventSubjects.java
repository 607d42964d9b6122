/*
 * Holds the room-wide event streams of a recorded class and feeds them from server message
 * streams. start subscribes to the server's "mock_clear_cache", "notice_change" and
 * "broadcast_receive" streams. Each stream gets its own consumer, which is given this object, and
 * all three share one ErrorConsumer. Outside code reads the subjects through the getObservableOf
 * methods. destroy ends only the server subscriptions and never completes the subjects, so their
 * subscribers are left open.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPKVModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.playback.mockserver.LPWSServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The room-wide events of a recorded class (clear cache on seek, notice, media playing, key-value
 * broadcasts), fed from the room server through the consumers.
 */
public class RoomEventSubjects {
    final PublishSubject<LPMockClearCacheModel> mockClearCacheSubject = PublishSubject.create();
    /**
     * A BehaviorSubject, so a late subscriber still gets the latest notice at once; the other
     * subjects pass on only events sent after subscription.
     */
    final BehaviorSubject<LPResRoomNoticeModel> noticeSubject = BehaviorSubject.create();
    final PublishSubject<Boolean> playMediaSubject = PublishSubject.create();
    final PublishSubject<LPKVModel> kvModelSubject = PublishSubject.create();
    /** The broadcast keys passed on; others are dropped. */
    final List<LPKVModel> kvModels = new CopyOnWriteArrayList<>();
    /**
     * Once destroy has disposed it, a CompositeDisposable disposes anything added later, so
     * calling start after destroy leaves no lasting subscription.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Calling it twice adds a second set of subscriptions, so each server message then reaches its
     * consumer twice.
     */
    public void start(LPWSServer server) {
        ErrorConsumer errorConsumer = new ErrorConsumer(this);
        disposables.add(server.getObservableOf(LPMockClearCacheModel.class, "mock_clear_cache")
                .subscribe(new ClearCacheConsumer(this), errorConsumer));
        disposables.add(server.getObservableOf(LPResRoomNoticeModel.class, "notice_change")
                .subscribe(new NoticeConsumer(this), errorConsumer));
        disposables.add(server.getObservableOf(LPJsonModel.class, "broadcast_receive")
                .subscribe(new JsonMessageConsumer(this), errorConsumer));
    }

    public void addKVKey(String key) {
        kvModels.add(new LPKVModel(key, null));
    }

    public Observable<LPMockClearCacheModel> getObservableOfMockClearCache() {
        return mockClearCacheSubject;
    }

    public Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        return noticeSubject;
    }

    public Observable<Boolean> getObservableOfPlayMedia() {
        return playMediaSubject;
    }

    public Observable<LPKVModel> getObservableOfKVModel() {
        return kvModelSubject;
    }

    public void destroy() {
        disposables.dispose();
    }
}
