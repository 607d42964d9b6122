/*
 * Defines the MVP pieces for the live main list and its playback token. The module's list request
 * takes a date string and a classify value and yields LiveMianListData directly, not inside a
 * Result. The view gets that same object, and it also gets token results that keep the H265 flag.
 */
package com.baijiayun.zywx.module_course.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.bean.BjyTokenData;
import com.baijiayun.zywx.module_course.bean.LiveMianListData;

public interface LiveMainContranct {

    interface LiveMainModel extends BaseModel {
        Observable<LiveMianListData> getCurrentListMain(String data, String classify);

        Observable<Result<BjyTokenBean>> getBjyToken(String courseId, boolean isH265);
    }

    interface LiveMainView extends MultiStateView {
        void SuccessData(LiveMianListData liveMainDatas);

        public void SuccessBjyToken(BjyTokenData data, boolean isH265);
    }

    abstract class LiveMainPresenter extends IBasePresenter<LiveMainView, LiveMainModel> {
        /**
         * isOld has no counterpart in the module's getCurrentListMain, which takes only data and
         * classify.
         */
        public abstract void getCurrentListMain(String data, String classify, boolean isOld);

        public abstract void getBjyToken(String courseId, boolean isH265);
    }
}
