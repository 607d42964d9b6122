/*
 * Declares the two streams a debug page listens to: a Flowable of boolean page-state changes and a
 * PublishSubject emitting each changed DebugLinkConfig.
 */
package com.baijiayun.livecore.viewmodels.debug;

import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

public interface IDebugLink {
    /**
     * debug页面状态变更监听
     *
     * @return rx
     */
    Flowable<Boolean> getObservableDebugStateUI();

    /**
     * debug页面配置信息变更监听
     *
     * @return rx
     */
    PublishSubject<DebugLinkConfig> getDebugPublishSubject();
}
