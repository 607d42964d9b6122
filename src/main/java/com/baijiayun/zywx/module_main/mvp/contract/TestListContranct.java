/*
 * MVP contract for a test list. It is looked up by course and class ids, and its view extends
 * BaseView rather than MultiStateView.
 */
package com.baijiayun.zywx.module_main.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.BaseView;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.zywx.module_main.bean.TestListData;

public interface TestListContranct {
  interface TestListModel  extends BaseModel {
    /**
     * Both ids are strings, and the reply is wrapped in Result.
     */
    Observable<Result<TestListData>> getTestListData(String course_id,String class_id);

  }

  interface TestListView extends BaseView {
    void SuccessData(TestListData data);

  }

  abstract class TestListPresenter
      extends IBasePresenter<TestListView, TestListModel> {
    public abstract void getTestListData(String course_id,String class_id);

  }
}
