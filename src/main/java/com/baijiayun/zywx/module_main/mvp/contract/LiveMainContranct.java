/*
 * MVP contract for a live course calendar. The view gets a month's live list, and it gets a course
 * token.
 */
package com.baijiayun.zywx.module_main.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_main.bean.BjyTokenBean;
import com.baijiayun.zywx.module_main.bean.BjyTokenData;
import com.baijiayun.zywx.module_main.bean.LiveMianListData;

public interface LiveMainContranct {
  interface LiveMainModel  extends BaseModel {
    /**
     * Year and month are passed as strings, and the list comes back unwrapped, unlike the token,
     * which is wrapped in Result.
     */
    Observable<LiveMianListData> getCurrentListMain(String year,String month);

    Observable<Result<BjyTokenBean>> getBjyToken(String courseId,boolean isTry);

  }

  interface LiveMainView extends MultiStateView {
    void SuccessData(LiveMianListData data);

    /**
     * The isTry flag from the request comes back with the token.
     */
    void SuccessBjyToken(BjyTokenData bjyTokenBean, boolean isTry);
  }

  abstract class LiveMainPresenter
      extends IBasePresenter<LiveMainView, LiveMainModel> {
    /**
     * The extra flag chooses whether a loading dialog is shown.
     */
    public abstract void getCurrentListMain(String year,String month,boolean showDialgo);

    public abstract void getBjyToken(String courseId,boolean isTry);

  }
}
