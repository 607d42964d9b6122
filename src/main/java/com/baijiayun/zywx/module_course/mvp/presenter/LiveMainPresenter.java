/*
 * Drives the live schedule screen: one request loads a day's lessons filtered by class, and
 * another fetches the room token of a lesson. The schedule request uses a plain Observer because
 * the model already emits LiveMianListData, while the token request uses a BaseObserver over a
 * Result wrapper. Both register their Disposable with the presenter, and each sends its outcome to
 * a separate view state: no data, error, loading dialog or toast.
 */
package com.baijiayun.zywx.module_course.mvp.presenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BaseObserver;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.bean.LiveMianListData;
import com.baijiayun.zywx.module_course.mvp.contract.LiveMainContranct;
import com.baijiayun.zywx.module_course.mvp.model.LiveMainModel;

/**
 * Presenter of the live schedule: the lessons of a day (filtered by class) and the room token of a
 * tapped lesson.
 */
public class LiveMainPresenter extends LiveMainContranct.LiveMainPresenter {

    public LiveMainPresenter(LiveMainContranct.LiveMainView view) {
        this.mView = view;
        this.mModel = new LiveMainModel();
    }

    /**
     * isOld marks the first load, which shows the loading state; later loads keep the list until
     * the new one arrives.
     */
    @Override
    public void getCurrentListMain(String data, String classify, boolean isOld) {
        if (isOld) {
            mView.showLoadView();
        }
        // data and classify go to the model unchanged, and its observable already yields the
        // grouped LiveMianListData.
        HttpManager.newInstance().commonRequest(((LiveMainContranct.LiveMainModel) mModel).getCurrentListMain(data, classify), new Observer<LiveMianListData>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscribe(disposable);
            }

            @Override
            public void onNext(LiveMianListData listData) {
                // Null or empty titles means there is no day to show, so the no-data view replaces
                // the list; only a non-empty title list reaches SuccessData.
                if (listData.getTitles() == null || listData.getTitles().isEmpty()) {
                    mView.showNoData();
                } else {
                    mView.SuccessData(listData);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any error shows the error view; this path opens no loading dialog, so there is
                // none to close.
                mView.showErrorData();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void getBjyToken(String courseId, boolean isH265) {
        // Unlike the schedule load, the token request blocks with a dialog that both outcomes
        // close.
        mView.showLoadV("请求中.....");
        HttpManager.newInstance().commonRequest(((LiveMainContranct.LiveMainModel) mModel).getBjyToken(courseId, isH265), new BaseObserver<Result<BjyTokenBean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscribe(disposable);
            }

            @Override
            public void onSuccess(Result<BjyTokenBean> result) {
                mView.closeLoadV();
                // isH265 is passed back with the token list, as the same flag the request was made
                // with.
                mView.SuccessBjyToken(result.getData().getList(), isH265);
            }

            @Override
            public void onFail(ApiException e) {
                mView.closeLoadV();
                mView.showToastMsg(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
