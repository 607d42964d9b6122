/*
 * Stores the four filters and the last page that loaded, and builds one getCourseList request per
 * load. On success it records the page and hands the list to the view. loadData restarts at page
 * 1, and loadMore asks for the page after the last one that loaded.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.mvp.contract.HomeMainPresenter;
import com.nj.baijiayun.module_public.temple.BaseListPageResponse;
import com.nj.baijiayun.module_public.temple.BaseListPageWrapperBean;

import io.reactivex.disposables.Disposable;

/**
 * Pages through the filtered course list, 10 courses a page.
 */
public class HomeMainPresenterImpl extends HomeMainPresenter {
    static final int PAGE_SIZE = 10;
    private final CouponApi api;
    private int classifyId;
    private int courseType;
    private int sortType;
    private int priceType;
    /**
     * The last page that loaded successfully; only onSuccess changes it.
     */
    private int page = 1;

    HomeMainPresenterImpl(CouponApi api) {
        this.api = api;
    }

    @Override
    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    @Override
    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    @Override
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    @Override
    public void loadData(boolean first) {
        // The first flag is not read; every call restarts at page 1 with the current filters.
        load(1);
    }

    @Override
    public void loadMore() {
        // Example: after pages 1 and 2 have loaded, page is 2 and this asks for 3; if that request
        // fails, page stays 2 and the next call asks for 3 again.
        load(page + 1);
    }

    private void load(int pageToLoad) {
        submitRequest(api.getCourseList(classifyId, courseType, sortType, priceType, pageToLoad, PAGE_SIZE),
                new SimpleResultObserver<BaseListPageResponse<PublicCourseBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onSuccess(BaseListPageResponse<PublicCourseBean> result) {
                        BaseListPageWrapperBean<PublicCourseBean> data = result.getData();
                        page = pageToLoad;
                        // pageToLoad == 1 tells the view to replace its list instead of appending
                        // to it; a missing data block passes a null list and reports no further
                        // page.
                        mView.dataSuccess(data == null ? null : data.getList(), pageToLoad == 1);
                        mView.loadFinish(data != null && data.hasMore());
                    }

                    @Override
                    public void onFailure(Exception error) {
                        mView.loadFinish(true);
                        // Only a failed first page shows the error view; a failed later page keeps
                        // the rows already shown and just shows a toast.
                        if (pageToLoad == 1) mView.showErrorDataView();
                        mView.showToastMsg(error.getMessage());
                    }
                });
    }
}
