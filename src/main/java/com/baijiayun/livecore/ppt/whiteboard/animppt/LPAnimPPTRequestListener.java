/*
 * Four callbacks an implementer supplies; the interface holds no state and sets no call order.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

public interface LPAnimPPTRequestListener {
    void setCurrentWhiteboard(int pageIndex);

    void requestPageAllShapes(int page);

    void animPPTErrorFeedBack(int errorCode, String msg);

    void requestAddPageTv();
}
