/*
 * Loads a teacher's detail screen and pages that teacher's courses. getTeacherDetail zips the
 * detail request with course page 1 into one result and stores the teacher id. getTeacherCourse
 * then fetches page + 1 with that id. The page field is shared by both request paths and counts
 * how many course pages have been loaded. Each subscription is registered with the base presenter
 * through addSubscribe.
 */
package com.baijiayun.zywx.module_teacher.presenter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.zywx.module_teacher.bean.TeacherCourseBean;
import com.baijiayun.zywx.module_teacher.bean.TeacherDetailBean;
import com.baijiayun.zywx.module_teacher.contact.TeacherDetailContact;
import com.baijiayun.zywx.module_teacher.model.TeacherDetailModel;

import java.util.List;

import www.baijiayun.zywx.module_common.bean.ListResult;

public class TeacherDetailPresenter extends TeacherDetailContact.ITeacherDetailPresenter {
    /**
     * Number of course pages already loaded; 0 before the detail arrives.
     */
    private int page = 0;
    /**
     * Set by getTeacherDetail and read by getTeacherCourse, so it stays null until the detail has
     * been requested.
     */
    private String mTeacherId;

    public TeacherDetailPresenter(TeacherDetailContact.ITeacherDetailView mView) {
        this.mView = mView;
        mModel = new TeacherDetailModel();
    }

    @Override
    public void getTeacherDetail(String teacherId) {
        mTeacherId = teacherId;
        Observable<Result<TeacherDetailBean>> teacherDetail = mModel.getTeacherDetail(teacherId);
        // With page at 0 on the first call, this requests course page 1.
        Observable<ListResult<TeacherCourseBean>> teacherCourse = mModel.getTeacherCourse(teacherId, page + 1);
        // zip emits only once both requests have emitted, so the screen never shows a detail
        // without its first course page. An error from either request, or an exception in the
        // combiner, ends the combined stream with an error.
        Observable combineObservable = Observable.zip(teacherDetail, teacherCourse, new BiFunction<Result<TeacherDetailBean>, ListResult<TeacherCourseBean>, Result<TeacherDetailBean>>() {
                    @Override
                    public Result<TeacherDetailBean> apply(Result<TeacherDetailBean> teacherDetailBeanResult, ListResult<TeacherCourseBean> teacherCourseBeanListResult) throws Exception {
                        // Attaches the first course page to the detail bean. A null data field in
                        // the detail result throws here and fails the combined request.
                        teacherDetailBeanResult.getData().setTeacherCourses(teacherCourseBeanListResult.getData());
                        return teacherDetailBeanResult;
                    }
                }
        );
        HttpManager.newInstance().commonRequest(combineObservable, new BJYNetObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Registering the disposable lets the base presenter cancel the request.
                addSubscribe(disposable);
            }

            @Override
            public void onSuccess(Object o) {
                // The cast is unchecked because combineObservable is a raw Observable, and it
                // holds because the zip combiner returns the detail Result.
                showDetail((Result<TeacherDetailBean>) o);
            }

            void showDetail(Result<TeacherDetailBean> teacherDetail) {
                TeacherDetailBean detailBean = teacherDetail.getData();
                // The detail came with course page 1, so the next load asks for page 2.
                page = 1;
                mView.dataSuccess(detailBean);
            }

            @Override
            public void onFail(ApiException e) {
                mView.showErrorData();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onPreRequest() {
                mView.showLoadView();
            }


        });

    }


    @Override
    public void getTeacherCourse() {
        // Requests the page after the last one loaded, for example page 2 right after the detail
        // has loaded.
        Observable<ListResult<TeacherCourseBean>> teacherCourse = mModel.getTeacherCourse(mTeacherId, page + 1);
        HttpManager.newInstance().commonRequest(teacherCourse, new BJYNetObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscribe(disposable);
            }

            @Override
            public void onSuccess(Object o) {
                loadCourses((ListResult<TeacherCourseBean>) o);
            }

            void loadCourses(ListResult<TeacherCourseBean> teacherDetail) {
                List<TeacherCourseBean> datas = teacherDetail.getData();
                // Example: 10 courses move page from 1 to 2 and report hasMore true; 7 courses
                // move it to 2 and report false. An empty or null list leaves page unchanged and
                // reports false.
                if (datas != null && datas.size() != 0) {
                    page++;
                    mView.loadMoreCourse(datas);
                    mView.loadFinish(datas.size() == 10);
                } else {
                    mView.loadFinish(false);
                }
            }

            @Override
            public void onFail(ApiException e) {
                // Page is not advanced on failure, so a retry requests the same page again.
                mView.loadFinish(false);
                mView.showErrorData();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onPreRequest() {
                // Shows the load view on every page request, not only the first.
                mView.showLoadView();
            }


        });


    }
}
