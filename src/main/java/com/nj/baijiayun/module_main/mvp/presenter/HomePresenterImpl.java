/*
 * loadData sends one home request and turns the answer into a flat list of mixed rows. Each
 * channel bean comes first, then that channel's courses, then its teachers, in server order. The
 * banner goes to the view separately through showBanner. The no-data view is shown only when both
 * the rows and the banner are empty. On failure, the load is ended, the error view is shown and a
 * toast shows the message.
 */
package com.nj.baijiayun.module_main.mvp.presenter;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_main.api.MainApi;
import com.nj.baijiayun.module_main.bean.HomeBean;
import com.nj.baijiayun.module_main.bean.wx.ChannelInfoBean;
import com.nj.baijiayun.module_main.mvp.contract.HomePresenter;
import com.nj.baijiayun.module_public.api.CouponApi;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Loads the home page: the banner, then per channel its title row, its courses and its teachers.
 */
public class HomePresenterImpl extends HomePresenter {
    private final MainApi mainApi;
    private final CouponApi couponApi;

    HomePresenterImpl(MainApi mainApi, CouponApi couponApi) {
        this.mainApi = mainApi;
        this.couponApi = couponApi;
    }

    @Override
    public void loadData(boolean first) {
        submitRequest(mainApi.getHomeData(), new SimpleResultObserver<BaseResult<HomeBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the base presenter through addSubscribe so the
                // presenter holds it.
                addSubscribe(d);
            }

            @Override
            public void onSuccess(BaseResult<HomeBean> result) {
                HomeBean home = result.getData();
                // For example, channel A with two courses and one teacher, then channel B with no
                // lists, gives [A, c1, c2, t1, B].
                List<Object> list = new ArrayList<>();
                if (home != null && home.getChannel() != null) {
                    for (ChannelInfoBean channel : home.getChannel()) {
                        list.add(channel);
                        // A null course or teacher list is skipped, and the channel row itself is
                        // still added.
                        if (channel.getCourseList() != null) list.addAll(channel.getCourseList());
                        if (channel.getTeacherList() != null) list.addAll(channel.getTeacherList());
                    }
                }
                // The banner is passed on only when it has at least one entry.
                if (home != null && home.getBanner() != null && !home.getBanner().isEmpty()) {
                    mView.showBanner(home.getBanner());
                }
                // The content view is shown and the rows are added even when the list is empty.
                mView.showContentView();
                mView.addData(list);
                // A channel with no courses still counts as a row, so this only happens when there
                // are no channels and no banner.
                if (list.isEmpty() && (home == null || home.getBanner() == null || home.getBanner().isEmpty())) {
                    mView.showNoDataView();
                }
            }

            @Override
            public void onFailure(Exception error) {
                // The load is ended as failed before the error view and the message are shown.
                mView.loadFinish(false);
                mView.showErrorDataView();
                mView.showToastMsg(error.getMessage());
            }
        });
    }
}
