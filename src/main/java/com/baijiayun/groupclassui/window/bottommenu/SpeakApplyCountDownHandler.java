/*
 * Countdown listener handed to the speak queue with each student apply; it shows the time left
 * and, on timeout, resets the presenter's state and cancels the apply.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;

class SpeakApplyCountDownHandler implements OnSpeakApplyCountDownListener {
    final BottomMenuPresenter presenter;

    SpeakApplyCountDownHandler(BottomMenuPresenter bottomMenuPresenter) {
        presenter = bottomMenuPresenter;
    }

    @Override
    public void onTimeCountDown(int elapsed, int total) {
        // Shows the count left rather than the count elapsed; for example, elapsed 3 of 10 shows 7
        // of 10.
        presenter.view.showSpeakApplyCountDown(total - elapsed, total);
    }

    @Override
    public void onTimeOut() {
        presenter.speakApplyStatus = SpeakApplyStatus.None;
        presenter.iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
        presenter.view.showSpeakApplyTimeout();
    }
}
