/*
 * Ties a 60-second send-code countdown to a TextView and returns the timer so callers can finish
 * or cancel it.
 */
package com.nj.baijiayun.module_public.utils;

import android.annotation.SuppressLint;
import android.widget.TextView;

/**
 * 倒计时获取验证码辅助类
 */
public class SendCodeHelper {
    @SuppressLint("HandlerLeak")
    public static CountdownTimer startCountdown(TextView tv, ClickAction clickAction) {
        CountdownTimer countdownTimer = new SendCodeCountdown(60, tv, tv);
        tv.setOnClickListener(v -> {
            // start runs first and disables the view, so further clicks are ignored until finish
            // or the end of the countdown re-enables it.
            countdownTimer.start();
            if (clickAction != null)
                clickAction.onClick();
        });
        return countdownTimer;
    }

    public interface ClickAction {
        void onClick();
    }
}
