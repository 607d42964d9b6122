/*
 * Drives the speak-apply countdown ring on the full-screen layer and, when time runs out, clears
 * the apply state, cancels the apply and posts a disagree reminder.
 */
package com.baijiayun.groupclassui.layer;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.widget.CountdownCircleView;
import com.baijiayun.groupclassui.window.bottommenu.SpeakApplyStatus;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;

class SpeakApplyCountDownListener implements OnSpeakApplyCountDownListener {
    final FullScreenLayer layer;
    final CountdownCircleView countdownView;

    SpeakApplyCountDownListener(FullScreenLayer layer, CountdownCircleView countdownView) {
        this.layer = layer;
        this.countdownView = countdownView;
    }

    @Override
    public void onTimeCountDown(int leftSecond, int totalTime) {
        countdownView.setVisibility(View.VISIBLE);
        // The ratio is the elapsed fraction: with 10 of 30 seconds left it is 20/30, about 0.67.
        countdownView.setRatio((float) (totalTime - leftSecond) / (float) totalTime);
        countdownView.invalidate();
    }

    @Override
    public void onTimeOut() {
        // The layer status is reset before the cancel and the reminder, so the layer shows no
        // pending apply once time is up.
        layer.speakApplyStatus = SpeakApplyStatus.None;
        layer.router.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
        layer.router.getSubjectByKey(EventKey.ReminderMessage).onNext(layer.getContext().getString(R.string.interactive_class_speak_apply_disagree));
    }
}
