/*
 * Requests a lesson's room token through the model, keyed by chapter id and the signed-in user's
 * phone, and reports the result to the view. A loading dialog opens before the request and closes
 * on both success and failure. The isDown flag and the chapter child are passed back untouched, so
 * the view can choose between playing and downloading.
 */
package com.baijiayun.zywx.module_course.mvp.presenter;

import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BaseObserver;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;
import com.baijiayun.zywx.module_course.mvp.contract.CourseOutContranct;
import com.baijiayun.zywx.module_course.mvp.model.CourseOutTokenModel;

/**
 * Presenter of the course outline: fetches the room token of one lesson for playing or
 * downloading it.
 */
public class CourseOutTokenPresenter extends CourseOutContranct.CourseOutTokenPresenter {

    public CourseOutTokenPresenter(CourseOutContranct.CourseOutTokenView view) {
        this.mView = view;
        this.mModel = new CourseOutTokenModel();
    }

    @Override
    public void getBjyToken(String chapterId, boolean isDown, CourseInfoBean.ListBean.ChildBean childBean) {
        mView.showLoadV("请求中.....");
        // The token request is tied to the current user's phone number, taken from the stored user
        // info.
        String phone = AppUserInfoHelper.getInstance().getUserInfo().getUserPhone();
        HttpManager.newInstance().commonRequest(((CourseOutContranct.CourseOutTokenModel) mModel).getBjyToken(chapterId, phone), new BaseObserver<Result<BjyTokenBean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // The Disposable is kept with the presenter's subscriptions, so it is cancelled
                // along with them.
                addSubscribe(disposable);
            }

            @Override
            public void onSuccess(Result<BjyTokenBean> result) {
                mView.closeLoadV();
                // childBean is the same chapter item the caller passed in, handed back so the view
                // knows which lesson the token list belongs to.
                mView.SuccessBjyToken(result.getData().getList(), isDown, childBean);
            }

            @Override
            public void onFail(ApiException e) {
                // The dialog closes before the toast, so a failed request does not leave the
                // loader showing.
                mView.closeLoadV();
                mView.showToastMsg(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
