package com.baijiayun.livecore.viewmodels.debug;

import h.b.g_2;
import h.b.k.b_2;

public interface IDebugLink {
    /**
     * debug页面状态变更监听
     *
     * @return rx
     */
    g_2<Boolean> getObservableDebugStateUI();

    /**
     * debug页面配置信息变更监听
     *
     * @return rx
     */
    b_2<DebugLinkConfig> getDebugPublishSubject();
}
