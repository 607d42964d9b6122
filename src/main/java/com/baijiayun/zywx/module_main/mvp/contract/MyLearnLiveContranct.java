/*
 * MVP contract for live courses. The model fetches one year's live courses, and the view gets the
 * course list and the month labels.
 */
package com.baijiayun.zywx.module_main.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_main.bean.LiveCourseBean;

import java.util.List;

public interface MyLearnLiveContranct {
  interface IMyLearnLiveModel  extends BaseModel {
    /**
     * Only a year is sent. Live type and month appear only in the presenter overload below.
     */
    Observable<Result<LiveCourseBean>> getLiveCourse(int year);
  }

  interface IMyLearnLiveView extends MultiStateView {
    void setCurrentCourseInfo(List<LiveCourseBean.ListBean> mDataList);
    /**
     * Month entries are passed as strings.
     */
    void setMouthCourseList(List<String> mDataList);
  }

  abstract class IMyLearnLivePresenter
      extends IBasePresenter<IMyLearnLiveView, IMyLearnLiveModel> {
    public abstract void getLiveCourseList();
    /**
     * A filtered variant: live type, year and month are each given as ints.
     */
    public abstract void getLiveCourseList(int liveType,int year,int mouth);
  }
}
