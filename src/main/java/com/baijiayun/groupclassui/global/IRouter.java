package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import h.b.k.a_2;

/**
 * 主页面路由
 */
public interface IRouter {

    void setLiveRoom(LiveRoom liveRoom);

    LiveRoom getLiveRoom();

    <T> a_2<T> getSubjectByKey(EventKey eventKey);

    /**
     * One value per key. Setting the same key again replaces the earlier value.
     */
    void setObjectByKey(EventKey eventKey, Object object);

    Object getObjectByKey(EventKey eventKey);
}
