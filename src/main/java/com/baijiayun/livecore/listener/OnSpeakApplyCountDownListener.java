/*
 * Reports a speak request's countdown as elapsed and total, then timeout.
 */
package com.baijiayun.livecore.listener;

public interface OnSpeakApplyCountDownListener {
    void onTimeCountDown(int elapsed, int total);

    void onTimeOut();
}
