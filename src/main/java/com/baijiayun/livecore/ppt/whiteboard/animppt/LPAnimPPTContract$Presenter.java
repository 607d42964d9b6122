/*
 * Presenter side of the animated page: start-up, teardown, page size and messages coming back from
 * the page script.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

public interface LPAnimPPTContract$Presenter {
    void start();

    void destroy();

    void onPageSize(int width, int height);

    void onJSCallBack(String jsonObject);

    void setPPTPresenter(LPAnimPPTReceivePresenter lpaPPTReceivePresenter);
}
