/*
 * Loads the classes the live schedule can be filtered by and hands the list to the view, or shows
 * the error view when the request fails or returns no data. The model supplies the request,
 * HttpManager runs it and calls back the BaseObserver, and onSuccess delegates to a helper that
 * checks the data before the view sees it. No loading view is shown here.
 */
package com.baijiayun.zywx.module_course.mvp.presenter;

import android.util.Log;

import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BaseObserver;
import com.baijiayun.zywx.module_course.bean.CourseSelectClassBean;
import com.baijiayun.zywx.module_course.mvp.contract.CourseSelectClassContranct;
import com.baijiayun.zywx.module_course.mvp.model.CourseSelectClassModel;

/**
 * Presenter for course class selection.
 */
public class CourseSelectClassPresenter extends CourseSelectClassContranct.CourseSelectClassPresenter {


    /**
     * The model is created here, so this presenter always requests through CourseSelectClassModel,
     * cast to the contract's model type.
     */
    public CourseSelectClassPresenter(CourseSelectClassContranct.CourseSelectClassView mView) {
        this.mView = mView;
        this.mModel = new CourseSelectClassModel();

    }

    @Override
    public void getCourseSelectClassData() {
        // onSubscribe does not keep the Disposable, so this request is not cancelled along with
        // the presenter's other subscriptions.
        HttpManager.newInstance().commonRequest(
                ((CourseSelectClassContranct.CourseSelectClassModel) mModel).getCourseSelectClassData()
                , new BaseObserver<Result<CourseSelectClassBean>>() {
                    @Override
                    public void onSuccess(Result<CourseSelectClassBean> bean) {
                        // The Result's data is a CourseSelectClassBean, whose Reader accepts both
                        // the wrapped and the bare-array response.
                        showClassData(bean);
                    }

                    private void showClassData(Result<CourseSelectClassBean> bean) {
                        // Null data shows the error view. A non-null data object with a null list
                        // still throws at the log line below.
                        if (bean.getData() == null) {
                            mView.showErrorData();
                            return;
                        }
                        Log.e("获取到的数据", bean.getData().getList().size() + "----");
                        // The view gets the parsed list itself; an empty list is passed on as it
                        // is, with no empty-state view.
                        mView.SuccessData(bean.getData().getList());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Any request failure shows the same error view as an empty response.
                        mView.showErrorData();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
