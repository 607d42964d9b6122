/*
 * Loads one page of courses for a category and tells the view whether more pages can be loaded. On
 * page 1, a failure or an empty result replaces the whole view with an error or no-data state.
 * Later pages keep the current list and only toast a message and set the load-more flag. A page
 * with fewer than 10 items is taken as the last one.
 */
package com.baijiayun.zywx.module_course.mvp.presenter;

import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BaseObserver;
import com.baijiayun.basic.utils.AppUtils;
import com.baijiayun.logger.log.Logger;
import com.baijiayun.zywx.module_course.R;
import com.baijiayun.zywx.module_course.bean.CourseItemList;
import com.baijiayun.zywx.module_course.mvp.contract.CourseItemContranct;
import com.baijiayun.zywx.module_course.mvp.model.CourseItemModel;

public class CourseItemPresenter extends CourseItemContranct.CourseItemPresenter {

    public CourseItemPresenter(CourseItemContranct.CourseItemView view) {
        mView = view;
        mModel = new CourseItemModel();
    }

    @Override
    public void getItemData(String CategoryId, final int page) {
        // page is final so the anonymous observer can read it to tell a first load from a
        // load-more.
        HttpManager.newInstance().commonRequest(((CourseItemContranct.CourseItemModel) mModel).getItemData(CategoryId, page), new BaseObserver<Result<CourseItemList>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onSuccess(Result<CourseItemList> listItemResult) {
                // A null result is treated like a network failure: an error page on page 1, or a
                // toast with load-more turned off on later pages.
                if (listItemResult == null) {
                    if (page == 1) {
                        mView.showErrorData();
                    } else {
                        mView.showToastMsg(AppUtils.getContext().getResources().getString(R.string.common_network_error));
                        mView.isLoadData(false);
                    }

                } else {
                    // A null or empty list on page 1 shows no-data. On a later page it toasts that
                    // this is the last data.
                    if (listItemResult.getData().getList() == null || listItemResult.getData().getList().size() == 0) {
                        if (page == 1) {
                            mView.showNoData();
                        } else {
                            mView.showToastMsg("已是最后数据！");
                            mView.isLoadData(true);
                        }

                    } else {
                        mView.SuccessData(listItemResult.getData().getList());
                        Logger.e("获取的大小" + listItemResult.getData().getList().size());
                        // Fewer than 10 items turns load-more off; 10 or more keeps it on. For
                        // example, 7 items gives isLoadData(false) and 10 items gives
                        // isLoadData(true).
                        if (listItemResult.getData().getList().size() < 10) {
                            mView.isLoadData(false);
                        } else {
                            mView.isLoadData(true);
                        }

                    }
                }
            }

            @Override
            public void onFail(ApiException t) {
                // Unlike a null success result, a failed later page only toasts the network-error
                // text and leaves the load-more flag as it was.
                if (page == 1) {
                    mView.showErrorData();
                } else {
                    mView.showToastMsg(AppUtils.getContext().getResources().getString(R.string.common_network_error));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
