/*
 * MVP contract for choosing a course class. The model returns one wrapped CourseSelectClassBean,
 * while the view receives a list of CourseSelectClassData, so the presenter turns the bean into
 * that list.
 */
package com.baijiayun.zywx.module_main.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_main.bean.CourseSelectClassBean;
import com.baijiayun.zywx.module_main.bean.CourseSelectClassData;

import java.util.List;

public interface CourseSelectClassContranct {
  interface CourseSelectClassModel  extends BaseModel {
    Observable<Result<CourseSelectClassBean>> getCourseSelectClassData();

  }

  interface CourseSelectClassView extends MultiStateView {
    void SuccessData(List<CourseSelectClassData> data);

  }

  abstract class CourseSelectClassPresenter
      extends IBasePresenter<CourseSelectClassContranct.CourseSelectClassView, CourseSelectClassContranct.CourseSelectClassModel> {
    public abstract void getCourseSelectClassData();

  }
}
