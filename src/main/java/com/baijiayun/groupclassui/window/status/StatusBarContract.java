/*
 * Pairs the status bar view with its presenter. The view shows the class name, uplink and downlink
 * loss with a quality level, and the elapsed time as ready-made text. The presenter handles exit,
 * help and settings.
 */
package com.baijiayun.groupclassui.window.status;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;
import com.baijiayun.livecore.context.LPConstants;

public interface StatusBarContract {

    interface View extends BaseView<Presenter> {
        void showClassName(String title);

        void showUpLinkLossRate(double lossRate, LPConstants.MediaNetworkQuality networkQuality);

        void showDownLinkLossRate(double lossRate, LPConstants.MediaNetworkQuality networkQuality);

        void showPassedClassTime(String hms);
    }

    interface Presenter extends BasePresenter {
        void exit();

        void help();

        void setting();
    }
}
