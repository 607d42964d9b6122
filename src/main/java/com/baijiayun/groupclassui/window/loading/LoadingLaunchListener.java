/*
 * Turns room-launch callbacks into loading-screen updates. Each step animates the loading window's
 * progress bar from its current value to the step's percentage and forwards the step to the
 * caller's listener. Step 2 also applies partner branding from the room's partner config:
 * background, icon, text colour and bar colour. Success and error go straight to the listener. It
 * reads and writes the window's package-private fields directly, so the window's views must
 * already be bound.
 */
package com.baijiayun.groupclassui.window.loading;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.utils.LPLogger;

class LoadingLaunchListener implements LPLaunchListener {
    final LoadingWindow loadingWindow;
    final OnLoadingCompleteListener loadingListener;

    LoadingLaunchListener(LoadingWindow loadingWindow, OnLoadingCompleteListener loadingListener) {
        this.loadingWindow = loadingWindow;
        this.loadingListener = loadingListener;
    }

    @Override
    public void onLaunchSteps(int requestStep, int totalStep) {
        int currentProgress = loadingWindow.progressBar.getProgress();
        // Integer percent of steps done. Multiplying before dividing keeps precision: step 2 of 5
        // gives 200 / 5 = 40, not 0. A totalStep of zero would throw.
        int targetProgress = 100 * requestStep / totalStep;
        // Only one animator drives the bar's progress property at a time. The new animator starts
        // from the value read above.
        if (loadingWindow.animator != null && loadingWindow.animator.isRunning()) {
            loadingWindow.animator.cancel();
        }
        loadingWindow.animator = ObjectAnimator.ofInt(loadingWindow.progressBar,
                "progress", currentProgress, targetProgress);
        loadingWindow.animator.setDuration(400);
        loadingWindow.animator.setInterpolator(new AccelerateDecelerateInterpolator());
        loadingWindow.animator.start();
        loadingListener.onLoadingSteps(requestStep, totalStep);
        LPLogger.d("loadingWindow", "onLaunchSteps: " + "百分比=" + requestStep);
        // Branding is applied only on step 2, and only when the room and its partner config exist.
        // The window assigns liveRoom from the return value of LiveSDK.enterRoom, so a step
        // reported during that call sees it null.
        if (loadingWindow.liveRoom != null && loadingWindow.liveRoom.getPartnerConfig() != null && requestStep == 2) {
            String progressIcon = loadingWindow.liveRoom.getPartnerConfig().smallCourseLogo.loadingCustomIconUrl;
            if (!TextUtils.isEmpty(loadingWindow.liveRoom.getPartnerConfig().smallCourseLogo.loadingBgUrl)) {
                Glide.with(loadingWindow.context.getApplicationContext()).load(loadingWindow.liveRoom
                        .getPartnerConfig().smallCourseLogo.loadingBgUrl).into(loadingWindow.ivBg);
            }
            if (!TextUtils.isEmpty(progressIcon)) {
                // The blue logo is both Glide's error fallback and the default when no custom icon
                // URL is given.
                Glide.with(loadingWindow.context.getApplicationContext()).load(progressIcon).apply(new RequestOptions().error(R.drawable.ic_vector_logo_blue)).into(loadingWindow.ivCustomIcon);
            } else {
                loadingWindow.ivCustomIcon.setImageResource(R.drawable.ic_vector_logo_blue);
            }
            LPLogger.d("LPLaunchListener", "onLaunchSteps: text color=" + loadingWindow.liveRoom
                    .getPartnerConfig().progressTextColor + ".....bar color=" + loadingWindow.liveRoom
                    .getPartnerConfig().progressBarColor + "....step=" + requestStep);
            loadingWindow.progressBar.setDescColor(loadingWindow.liveRoom.getPartnerConfig().progressTextColor);
            loadingWindow.progressBar.setProgressBarColor(loadingWindow.liveRoom.getPartnerConfig().progressBarColor);

        }

    }

    @Override
    public void onLaunchSuccess(LiveRoom liveRoom) {
        loadingListener.onLoadingComplete();
    }

    @Override
    public void onLaunchError(LPError error) {
        loadingListener.onLoadingError(error);
    }
}
