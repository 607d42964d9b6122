/*
 * An Action that runs when a speak-apply countdown expires. It withdraws the application through
 * the view model first and then reports the timeout to the listener.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;

import io.reactivex.functions.Action;

class SpeakApplyTimeoutTask implements Action {
    final LPSpeakQueueViewModel viewModel;
    final OnSpeakApplyCountDownListener listener;

    SpeakApplyTimeoutTask(LPSpeakQueueViewModel viewModel, OnSpeakApplyCountDownListener listener) {
        this.viewModel = viewModel;
        this.listener = listener;
    }

    @Override
    public void run() throws Exception {
        viewModel.cancelSpeakApply();//超时后取消上麦申请
        // The listener is optional; when it is null, only the cancellation happens.
        if (listener != null)
            listener.onTimeOut();
    }
}
