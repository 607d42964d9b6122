/*
 * Drives the class status bar: once the room reports a successful entry, it shows the room title
 * and keeps feeding the view uplink and downlink packet-loss figures, each graded into a
 * network-quality band. setRouter must run before subscribe, because subscribe and initData reach
 * the room and the event subjects through the router. The three subscriptions are kept in fields
 * so destroy can dispose them before dropping the router. Exit, help and setting only push true
 * onto router subjects and leave opening the windows to whoever listens there.
 */
package com.baijiayun.groupclassui.window.status;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.wrapper.LPRecorder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class StatusBarPresenter implements StatusBarContract.Presenter {

    /**
     * View this presenter reports to; StatusBarWindow passes itself in when it builds the
     * presenter.
     */
    private StatusBarContract.View view;

    private Disposable disposableOfUpLinkLossRate;
    private Disposable disposableOfDownLinkLossRate;
    private Disposable disposableOfClassEnterStatus;

    private IRouter iRouter;

    StatusBarPresenter(StatusBarContract.View view) {
        this.view = view;
    }

    @Override
    public void setRouter(IRouter iRouter) {
        this.iRouter = iRouter;
    }

    @Override
    public void destroy() {
        RxUtil.dispose(disposableOfClassEnterStatus);
        RxUtil.dispose(disposableOfUpLinkLossRate);
        RxUtil.dispose(disposableOfDownLinkLossRate);

        // Cleared after the disposals; exit, help, setting and subscribe all dereference it, so
        // none of them may run after destroy.
        iRouter = null;
    }

    @Override
    public void exit() {
        iRouter.getSubjectByKey(EventKey.CloseDialog).onNext(true);
    }

    @Override
    public void help() {
        iRouter.getSubjectByKey(EventKey.HelpWindow).onNext(true);
    }

    @Override
    public void setting() {
        iRouter.getSubjectByKey(EventKey.SettingWindow).onNext(true);
    }

    @Override
    public void subscribe() {
        // 监听课堂进入状态
        disposableOfClassEnterStatus = iRouter.getSubjectByKey(EventKey.EnterRoomSuccess)
                .ofType(Boolean.class)
                .filter(aBoolean -> aBoolean)
                .subscribe(aBoolean -> {
                    // Only true values pass the filter, and each one runs initData again.
                    initData();
                });

    }

    /**
     * Grades a loss rate against the partner-configured thresholds, which must hold at least three
     * ascending entries; comparisons are strict, so a rate equal to a threshold falls into the
     * next band. With levels [5, 10, 20], 3 gives EXCELLENT, 10 gives BAD and 25 gives TERRIBLE.
     */
    private LPConstants.MediaNetworkQuality getNetworkQuality(double packetLossRate) {
        List<Integer> levels = iRouter.getLiveRoom().getPartnerConfig().packetLossRate.packetLossRateLevel;

        LPConstants.MediaNetworkQuality networkQuality;
        if (packetLossRate < levels.get(0)) {
            networkQuality = LPConstants.MediaNetworkQuality.EXCELLENT;
        } else if (packetLossRate < levels.get(1)) {
            networkQuality = LPConstants.MediaNetworkQuality.GOOD;
        } else if (packetLossRate < levels.get(2)) {
            networkQuality = LPConstants.MediaNetworkQuality.BAD;
        } else {
            networkQuality = LPConstants.MediaNetworkQuality.TERRIBLE;
        }
        return networkQuality;
    }

    /**
     * 初始化数据
     */
    private void initData() {

        view.showClassName(iRouter.getLiveRoom().getRoomTitle());

        // 取上行丢包率
        disposableOfUpLinkLossRate = iRouter.getLiveRoom().getRecorder().getObservableOfUpPacketLossRate()
                .observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<BJYRtcEventObserver.LocalStreamStats>) localStreamStats -> {

                    // The recorder is fetched again on each event and null-checked before its
                    // attach state is read.
                    LPRecorder recorder = iRouter.getLiveRoom().getRecorder();
                    if (recorder != null) {
                        double lossRate;
                        // The rate follows the stream actually being sent: video loss while video
                        // is attached, audio loss otherwise.
                        if (recorder.isVideoAttached()) {
                            lossRate = localStreamStats.videoPacketsLostRateSent;
                        } else {
                            lossRate = localStreamStats.audioPacketsLostRateSent;
                        }
                        view.showUpLinkLossRate(lossRate, getNetworkQuality(lossRate));
                    }

                });

        // 取下行丢包率
        disposableOfDownLinkLossRate = iRouter.getLiveRoom().getPlayer().getObservableOfDownLinkLossRate()
                .buffer(1L, TimeUnit.SECONDS)
                .filter((Predicate<List<BJYRtcEventObserver.RemoteStreamStats>>) list -> list.size() > 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<BJYRtcEventObserver.RemoteStreamStats>>) remoteStreamStatsList -> {
                    // Events are batched per second and empty batches are filtered out above, so
                    // the division below never divides by zero; each batch is averaged, e.g. rates
                    // 2.0 and 4.0 give 3.0.
                    double lossRate = 0;
                    for (BJYRtcEventObserver.RemoteStreamStats remoteStreamStats : remoteStreamStatsList) {
                        lossRate += remoteStreamStats.receivedVideoLostRate;
                    }
                    lossRate /= remoteStreamStatsList.size();
                    view.showDownLinkLossRate(lossRate, getNetworkQuality(lossRate));
                });


    }
}
