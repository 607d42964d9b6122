/*
 * Reacts to the loading window's progress. On completion it gives the sync container the router,
 * runs the activity's success setup, and removes the loading view one second later on the main
 * thread. On error it removes the view at once and either raises the re-enter dialog or finishes.
 * The reconnecting flag decides whether progress and success also appear as reminder messages.
 */
package com.baijiayun.groupclassui.global;

import android.view.ViewGroup;

import com.baijiayun.groupclassui.window.loading.OnLoadingCompleteListener;
import com.baijiayun.livecore.context.LPError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

class LoadingCompleteListener implements OnLoadingCompleteListener {

    final GroupClassActivity activity;
    final boolean reconnecting;

    LoadingCompleteListener(GroupClassActivity groupClassActivity, boolean reconnecting) {
        this.activity = groupClassActivity;
        this.reconnecting = reconnecting;
    }

    @Override
    public void onLoadingComplete() {
        activity.syncContainer.setRouter(activity.router);
        LoadingCompleteListener.this.activity.initSuccess();

        // The timer subscription joins the activity's disposables so it is dropped with them. The
        // parent check skips removal once the view is already detached.
        Disposable d = Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (activity.loadingWindow.getParentViewGroup() != null) {
                        ((ViewGroup) activity.getWindow().getDecorView().getRootView()).removeView(activity.loadingWindow.getView());
                    }
                });
        activity.disposables.add(d);

        if (!reconnecting) {
            return;
        }
        activity.router.getSubjectByKey(EventKey.ReminderMessage).onNext("连接成功！");
    }

    @Override
    public void onLoadingError(LPError lpError) {
        ((ViewGroup) activity.getWindow().getDecorView().getRootView()).removeView(activity.loadingWindow.getView());
        if (activity.router != null) {
            activity.router.getSubjectByKey(EventKey.ReEnterDialog).onNext(lpError);
        } else {
            activity.finish();
        }
    }

    /**
     * 当前进度（i）和最大可能进度（i_max）
     */
    @Override
    public void onLoadingSteps(int i, int i_max) {
        if (i == 2) {
            activity.roomBackgroundContainer.setBgUrl(activity.router.getLiveRoom().getRoomBackgroundUrl());
        }
        if (!reconnecting) {
            return;
        }
        // With reconnecting set, step 3 of 5 shows "正在尝试重新连接...3/5". First-time loading shows no
        // progress text.
        String message = "正在尝试重新连接..." + i + "/" + i_max;
        activity.router.getSubjectByKey(EventKey.ReminderMessage).onNext(message);
    }
}
