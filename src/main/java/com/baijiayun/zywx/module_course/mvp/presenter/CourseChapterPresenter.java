/*
 * Loads a course's chapter data and fetches a playback token for a chosen chapter, both through
 * HttpManager with the model supplying the request observable. Each request hands its Disposable
 * to addSubscribe so the base presenter holds it. Each request also drives the view's loading
 * indicator: the chapter request opens it in onPreRequest, and the token request opens it before
 * the request is built. The reload flag and the chapter item are only carried through to the view
 * callbacks, so the view can tell which action a result belongs to.
 */
package com.baijiayun.zywx.module_course.mvp.presenter;

import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.basic.libwapper.http.observer.BaseObserver;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.bean.CourseChapterInfo;
import com.baijiayun.zywx.module_course.bean.CourseChapterItemInfo;
import com.baijiayun.zywx.module_course.mvp.contract.CourseChapterContract;
import com.baijiayun.zywx.module_course.mvp.model.CourseChapterModel;

public class CourseChapterPresenter extends CourseChapterContract.AbstractCourseChapterPresenter {

    /**
     * Binds the view and creates the model; mModel is typed by the base class, so each request
     * casts it to the chapter model interface.
     */
    public CourseChapterPresenter(CourseChapterContract.ICourseChapterView view) {
        this.mView = view;
        mModel = new CourseChapterModel();
    }


    @Override
    public void getChapterInfo(String id, boolean reload) {
        // The loading view opened in onPreRequest is closed from onComplete after success and from
        // onFail on error.
        HttpManager.newInstance().commonRequest(((CourseChapterContract.ICourseChapterModule) mModel).getChapterInfo(id), new BJYNetObserver<Result<CourseChapterInfo>>() {
            @Override
            public void onPreRequest() {
                mView.showLoadV();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscribe(disposable);
            }

            @Override
            public void onSuccess(Result<CourseChapterInfo> objectResult) {
                // reload is only echoed back, leaving it to the view to decide how to apply the
                // new chapter data.
                mView.dataSuccess(objectResult.getData(), reload);
            }

            @Override
            public void onFail(ApiException e) {
                mView.showToastMsg(e.getMessage());
                mView.closeLoadV();
            }

            @Override
            public void onComplete() {
                mView.closeLoadV();
            }
        });
    }

    @Override
    public void getBjyToken(String chapterId, boolean isReload, CourseChapterItemInfo courseChapterItemInfo) {
        // The token request pairs the chapter id with the current user's phone number from the
        // stored login info.
        UserLoginBean userInfo = AppUserInfoHelper.getInstance().getUserInfo();
        // BaseObserver has no onPreRequest, so the dialog is shown here instead. onComplete is
        // empty, so it is closed in onSuccess and onFail.
        mView.showLoadV("请求中.....");
        HttpManager.newInstance().commonRequest(((CourseChapterContract.ICourseChapterModule) mModel).getBjyToken(chapterId, userInfo.getUserPhone()), new BaseObserver<Result<BjyTokenBean>>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscribe(disposable);
            }

            @Override
            public void onSuccess(Result<BjyTokenBean> result) {
                mView.closeLoadV();
                // The token list and both caller arguments reach the view unchanged.
                mView.SuccessBjyToken(result.getData().getList(), isReload, courseChapterItemInfo);
            }

            @Override
            public void onFail(ApiException t) {
                mView.closeLoadV();
                mView.showToastMsg(t.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
