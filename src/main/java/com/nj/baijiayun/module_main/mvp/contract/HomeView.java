/*
 * View contract for the home page: a flat list of mixed row objects, the banner, and a loading
 * state.
 */
package com.nj.baijiayun.module_main.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BaseListView;
import com.nj.baijiayun.module_main.bean.NewBannerBean;

import java.util.List;

public interface HomeView extends BaseListView {
    void addData(List<Object> list);

    void showBanner(List<NewBannerBean> list);

    void hideLoading();
}
