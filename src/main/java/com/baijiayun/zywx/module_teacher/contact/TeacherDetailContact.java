/*
 * Defines the teacher detail screen's contract. The presenter loads a teacher's detail together
 * with the first course page, then pages further courses into the view. The model returns raw
 * request Observables, and the view receives loaded data or a signal that paging has finished.
 */
package com.baijiayun.zywx.module_teacher.contact;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_teacher.bean.TeacherCourseBean;
import com.baijiayun.zywx.module_teacher.bean.TeacherDetailBean;

import java.util.List;

import www.baijiayun.zywx.module_common.bean.ListResult;

public interface TeacherDetailContact {
    interface ITeacherDetailView extends MultiStateView {
        void dataSuccess(TeacherDetailBean detailBean);

        /**
         * Receives one further page of courses to append after the detail has been shown.
         */
        void loadMoreCourse(List<TeacherCourseBean> teacherCourseBeans);

        /**
         * hasMore reports whether another course page may exist.
         */
        void loadFinish(boolean hasMore);
    }

    interface ITeacherDetailModel extends BaseModel {

        Observable<Result<TeacherDetailBean>> getTeacherDetail(String teacherId);

        Observable<ListResult<TeacherCourseBean>> getTeacherCourse(String teacherId, int page);
    }

    abstract class ITeacherDetailPresenter extends IBasePresenter<ITeacherDetailView, ITeacherDetailModel> {
        public abstract void getTeacherDetail(String teacherId);

        /**
         * Takes no id and reuses the one stored by getTeacherDetail, so getTeacherDetail must run
         * first.
         */
        public abstract void getTeacherCourse();
    }
}
