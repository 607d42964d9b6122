/*
 * Implements the router with two HashMaps keyed by EventKey. One holds BehaviorSubject channels,
 * each made on first request, and the other holds plain stored objects. The router also keeps the
 * current LiveRoom. clear empties both maps but keeps the room, while release also quits and drops
 * the room.
 */
package com.baijiayun.groupclassui.global;

import android.support.annotation.VisibleForTesting;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;

/**
 * 主页面路由
 */
public class RouterImpl implements IRouter {

    /**
     * Filled lazily by getSubjectByKey. This map is separate from routerStore; each channel keeps its
     * latest value for later readers.
     */
    private HashMap<EventKey, BehaviorSubject<?>> routerMap;
    private HashMap<EventKey, Object> routerStore;

    private LiveRoom liveRoom;

    RouterImpl(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;

        this.routerMap = new HashMap<>();
        this.routerStore = new HashMap<>();
    }

    /**
     * Shows the replay: it prints 43, then 43 again for the late subscriber, then "sdfsd" twice.
     */
    @VisibleForTesting
    public static void main(String[] args) {
        RouterImpl router = new RouterImpl(null);
        router.getSubjectByKey(EventKey.DisplayUserList).subscribe(item -> {
            System.out.println(item);
        });
        router.getSubjectByKey(EventKey.DisplayUserList).onNext(43);

        router.getSubjectByKey(EventKey.DisplayUserList).subscribe(item -> {
            System.out.println(item);
        });

        router.getSubjectByKey(EventKey.DisplayUserList).onNext("sdfsd");
    }

    public void clear() {
        routerStore.clear();
        routerMap.clear();
    }

    @Override
    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public <T> BehaviorSubject<T> getSubjectByKey(EventKey eventKey) {
        // The cast is unchecked and T is whatever the caller asks for, so all callers sharing a
        // key must agree on the value type.
        BehaviorSubject<T> subject = (BehaviorSubject<T>) routerMap.get(eventKey);
        // A missing key gets a fresh empty subject, so subscribing before any emission works.
        if (subject == null) {
            subject = BehaviorSubject.create();
            routerMap.put(eventKey, subject);
        }
        return subject;
    }

    @Override
    public void setObjectByKey(EventKey eventKey, Object object) {
        routerStore.put(eventKey, object);
    }

    @Override
    public Object getObjectByKey(EventKey eventKey) {
        return routerStore.get(eventKey);
    }

    /**
     * The room is quit at most once because the field is nulled afterwards. Both maps are emptied
     * even when no room was set.
     */
    public void release() {
        if (liveRoom != null) {
            liveRoom.quitRoom();
            liveRoom = null;
        }
        routerMap.clear();
        routerStore.clear();
    }
}
