/*
 * MVP contract for the learning record. It reuses MyLearnContract.IMyLearnModel and adds paging by
 * page number.
 */
package com.baijiayun.zywx.module_main.mvp.contract;

import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_main.bean.MyLearnItemBean;

import java.util.List;

public interface MyLearnRecordContract {
  interface IMyLearnRecordView extends MultiStateView {
    /**
     * A total is passed along with each page, so the view knows how many records exist.
     */
    void dataSuccess(List<MyLearnItemBean> data, int total);
  }

  abstract class IMyLearnRecordPresenter
      extends IBasePresenter<IMyLearnRecordView, MyLearnContract.IMyLearnModel> {
    public abstract void getCourseList(int page);
  }
}
