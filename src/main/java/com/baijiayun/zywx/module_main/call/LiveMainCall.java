/*
 * Single-method callback that passes a tapped schedule lesson, as a whole LiveMainListBean, to its
 * implementer.
 */
package com.baijiayun.zywx.module_main.call;

import com.baijiayun.zywx.module_main.bean.LiveMainListBean;

/**
 * Callback that hands a tapped live schedule lesson back to the screen.
 */
public interface LiveMainCall {
    void getLiveMainOb(LiveMainListBean liveMainListBean);
}
