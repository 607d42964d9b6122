/*
 * Reports whether one request succeeded or failed; both callbacks carry the same type code and a
 * message.
 */
package com.baijiayun.livecore.ppt.listener;

/**
 * Results of whiteboard page requests made through PPTView: type 1 is adding a page, type 2 is
 * deleting one.
 */
public interface OnPPTStateListener {
    void onSuccess(int type, String msg);

    void onError(int type, String msg);
}
