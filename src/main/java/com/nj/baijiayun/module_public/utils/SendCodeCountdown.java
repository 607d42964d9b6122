/*
 * Shows a formatted waiting text with the remaining seconds on each tick, and restores the
 * send-code text when the countdown finishes. Both strings are read through the context of the
 * stored textView.
 */
package com.nj.baijiayun.module_public.utils;

import android.widget.TextView;

import com.nj.baijiayun.module_public.R;

final class SendCodeCountdown extends CountdownTimer {
    final TextView textView;

    /**
     * SendCodeHelper passes the same view as tv and textView.
     */
    SendCodeCountdown(int totalSeconds, TextView tv, TextView textView) {
        super(totalSeconds, tv);
        this.textView = textView;
    }

    @Override
    protected void onTick(TextView textView, int second) {
        textView.setText(String.format(this.textView.getContext().getString(R.string.public_get_code_fmt), second));
    }

    @Override
    protected void onFinish(TextView textView) {
        textView.setText(this.textView.getContext().getString(R.string.common_sendcode));
    }
}
