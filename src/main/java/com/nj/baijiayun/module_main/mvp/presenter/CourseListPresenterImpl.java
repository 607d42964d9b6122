/*
 * Each load submits one MainApi request through the base presenter's submitRequest and sends the
 * view either the result list or the error message as a toast. The two loads are independent: they
 * can run together and finish in either order. Neither one shows or hides a loading state.
 */
package com.nj.baijiayun.module_main.mvp.presenter;

import com.nj.baijiayun.module_common.base.ListResult;
import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_main.api.MainApi;
import com.nj.baijiayun.module_main.bean.CourseTypeBean;
import com.nj.baijiayun.module_main.mvp.contract.CourseListPresenter;
import com.nj.baijiayun.module_public.bean.PublicAttrClassifyBean;

import io.reactivex.disposables.Disposable;

/**
 * Loads the options of the course filter menu.
 */
public class CourseListPresenterImpl extends CourseListPresenter {
    private final MainApi mainApi;

    CourseListPresenterImpl(MainApi mainApi) {
        this.mainApi = mainApi;
    }

    @Override
    public void loadCourseTypes() {
        submitRequest(mainApi.getCourseTypes(), new SimpleResultObserver<ListResult<CourseTypeBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the base presenter through addSubscribe, so the
                // presenter holds it rather than this observer.
                addSubscribe(d);
            }

            @Override
            public void onSuccess(ListResult<CourseTypeBean> result) {
                // Passes result.getData() on as it is, with no null check here.
                mView.showCourseTypes(result.getData());
            }

            @Override
            public void onFailure(Exception error) {
                // Failure only shows a toast; nothing else on the view changes.
                mView.showToastMsg(error.getMessage());
            }
        });
    }

    @Override
    public void loadClassify() {
        submitRequest(mainApi.getClassify(), new SimpleResultObserver<ListResult<PublicAttrClassifyBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscribe(d);
            }

            @Override
            public void onSuccess(ListResult<PublicAttrClassifyBean> result) {
                // Same pattern as the course types: the classification list goes to the view
                // unchanged.
                mView.showClassify(result.getData());
            }

            @Override
            public void onFailure(Exception error) {
                mView.showToastMsg(error.getMessage());
            }
        });
    }
}
