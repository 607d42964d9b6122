/*
 * MVP contract for face-to-face courses. It has no model of its own and uses
 * MyLearnContract.IMyLearnModel, so its data comes from getCourseList.
 */
package com.baijiayun.zywx.module_main.mvp.contract;

import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_main.bean.MyLearnItemBean;

import java.util.List;

/**
 * The view gets the same MyLearnItemBean list type as the other learning screens.
 */
public interface MyLearnFaceContranct {

  interface IMyLearnFaceView extends MultiStateView {
    void dataSuccess(List<MyLearnItemBean> data);
  }

  abstract class IMyLearnFacePresenter
      extends IBasePresenter<IMyLearnFaceView, MyLearnContract.IMyLearnModel> {
    public abstract void getMyFaceCourseList();
  }
}
