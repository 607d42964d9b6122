/*
 * Callback interface with one method, getLiveMainOb, which hands a LiveMainListBean to its
 * implementer.
 */
package com.baijiayun.zywx.module_course.call;

import com.baijiayun.zywx.module_course.bean.LiveMainListBean;

public interface LiveMainCall {
    void getLiveMainOb(LiveMainListBean liveMainListBean);
}
