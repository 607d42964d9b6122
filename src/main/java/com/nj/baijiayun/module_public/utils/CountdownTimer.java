/*
 * Runs a once-per-second countdown on a TextView through this Handler's own message queue. start
 * disables the view and posts message 1. Each handled message counts down, calls onTick while the
 * view is visible and posts itself again. When the count runs out, or finish is called, the view
 * is re-enabled and onFinish runs. cancel only stops the next repost, so the view stays disabled.
 */
package com.nj.baijiayun.module_public.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

/**
 * 倒计时辅助类
 */
public abstract class CountdownTimer extends Handler {
    /**
     * 标记定时任务已经取消
     */
    public boolean cancelled = false;
    private TextView targetView;
    private int totalSeconds, remainingSeconds;

    public CountdownTimer(int totalSeconds, TextView targetView) {
        this.targetView = targetView;
        this.totalSeconds = totalSeconds;
        this.remainingSeconds = this.totalSeconds;
    }

    public void stopTimer() {
        removeCallbacksAndMessages(null);
    }
    /**
     * 取消任务
     * 并不会立即执行关闭，因为开启了消息循环，要等待逻辑结束
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * 立即结束定时，并执行结束回调
     */
    public void finish() {
        if (!cancelled)
            cancel();
        stopTimer();
        if (targetView != null) {
            targetView.setEnabled(true);
            onFinish(targetView);
        }
    }

    /**
     * 启动定时
     */
    public void start() {
        // Adds one because handleMessage decrements before ticking. With 60, the first tick shows
        // 60 at once, the last shows 0, and onFinish runs one second later.
        remainingSeconds = totalSeconds + 1;
        cancelled = false;
        sendEmptyMessage(1);
        targetView.setEnabled(false);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (targetView == null)
                return;
            if (remainingSeconds-- > 0) {
                if (!cancelled) {
                    if (targetView.getVisibility() == View.VISIBLE) {
                        onTick(targetView, remainingSeconds);
                    }
                    // A cancelled timer is not reposted, which ends the message chain.
                    sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                targetView.setEnabled(true);
                onFinish(targetView);
            }
        }
    }

    protected abstract void onFinish(TextView textView);

    protected abstract void onTick(TextView textView, int remainingTime);
}
