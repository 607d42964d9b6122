/*
 * Fetches the list of course entries for this screen and routes the result to one of three view
 * states: data, empty or error. The request goes through HttpManager with a BJYNetObserver whose
 * onPreRequest shows the loading view first, and its Disposable is handed to addSubscribe for the
 * base presenter to hold.
 */
package com.baijiayun.zywx.module_course.mvp.presenter;

import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.zywx.module_course.bean.CourseFaceBean;
import com.baijiayun.zywx.module_course.mvp.contract.CourseFaceContract;
import com.baijiayun.zywx.module_course.mvp.model.CourseFaceModel;

import java.util.List;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public class CourseFacePresenter extends CourseFaceContract.AbstractCourseFacePresenter {
    public CourseFacePresenter(CourseFaceContract.ICourseFaceView view){
        mView = view;
        mModel = new CourseFaceModel();
    }

    @Override
    public void getFaceList() {
        HttpManager.newInstance().commonRequest(((CourseFaceContract.ICourseFaceModule)mModel).getFaceList(), new BJYNetObserver<ListItemResult<CourseFaceBean>>(){
            @Override
            public void onPreRequest() {
                mView.showLoadView();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscribe(disposable);
            }

            @Override
            public void onSuccess(ListItemResult<CourseFaceBean> listItemResult) {
                List<CourseFaceBean> listItemBeans = listItemResult.getList();
                // A null list and a zero-length list are both treated as empty, so the view gets
                // the no-data state rather than an empty list.
                if (listItemBeans == null || listItemBeans.size() == 0) {
                    mView.showNoData();
                } else {
                    mView.dataSuccess(listItemBeans);
                }
            }

            @Override
            public void onFail(ApiException e) {
                // On failure the message is toasted and the error state replaces the loading view.
                // onComplete does nothing, so all view state changes come from success or failure.
                mView.showToastMsg(e.getMessage());
                mView.showErrorData();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
