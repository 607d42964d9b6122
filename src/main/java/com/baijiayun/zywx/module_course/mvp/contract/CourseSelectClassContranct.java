/*
 * Defines the MVP pieces for a class selection list. The module's request takes no arguments and
 * returns a Result wrapping CourseSelectClassBean, the presenter triggers it, and the view, a
 * MultiStateView, receives a list of CourseSelectClassData.
 */
package com.baijiayun.zywx.module_course.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_course.bean.CourseSelectClassBean;
import com.baijiayun.zywx.module_course.bean.CourseSelectClassData;

import java.util.List;

public interface CourseSelectClassContranct {

    interface CourseSelectClassModel extends BaseModel {
        Observable<Result<CourseSelectClassBean>> getCourseSelectClassData();
    }

    interface CourseSelectClassView extends MultiStateView {
        void SuccessData(List<CourseSelectClassData> list);
    }

    abstract class CourseSelectClassPresenter extends IBasePresenter<CourseSelectClassView, CourseSelectClassModel> {
        public abstract void getCourseSelectClassData();
    }
}
