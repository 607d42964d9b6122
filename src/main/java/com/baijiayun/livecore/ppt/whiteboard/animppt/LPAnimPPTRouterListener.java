/*
 * Five argument-less commands: page and step moves in both directions, and a size change.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

public interface LPAnimPPTRouterListener {
    void nextPage();

    void nextStep();

    void prevPage();

    void prevStep();

    void sizeChange();
}
