/*
 * MVP contract for the home page. The model fetches one wrapped IndexBean, and the view receives
 * it through SuccessIndexData.
 */
package com.baijiayun.zywx.module_main.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_main.bean.IndexBean;

public interface MainItemContact {
  interface IMainItemModel  extends BaseModel {
    Observable<Result<IndexBean>> getHomePageData();

  }

  interface IMainItemView extends MultiStateView {
    /**
     * The view receives the bean itself, not the Result wrapper.
     */
    void SuccessIndexData(IndexBean data);

  }

  abstract class IMainItemPresenter
      extends IBasePresenter<IMainItemView, IMainItemModel> {
    public abstract void getHomePageData();

  }
}
