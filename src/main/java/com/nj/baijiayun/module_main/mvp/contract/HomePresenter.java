/*
 * Presenter contract for the home page, whose single request is loadData.
 */
package com.nj.baijiayun.module_main.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

public abstract class HomePresenter extends BasePresenter<HomeView> {
    /**
     * first: the first load (the page shows its loading state); false for a pull-to-refresh.
     */
    public abstract void loadData(boolean first);
}
