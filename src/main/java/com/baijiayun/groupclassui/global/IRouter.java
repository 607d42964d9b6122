/*
 * Router contract: the current LiveRoom plus, per EventKey, a replaying event channel and one
 * stored object.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.subjects.BehaviorSubject;

/**
 * 主页面路由
 */
public interface IRouter {

    void setLiveRoom(LiveRoom liveRoom);

    LiveRoom getLiveRoom();

    <T> BehaviorSubject<T> getSubjectByKey(EventKey eventKey);

    void setObjectByKey(EventKey eventKey, Object object);

    Object getObjectByKey(EventKey eventKey);
}
