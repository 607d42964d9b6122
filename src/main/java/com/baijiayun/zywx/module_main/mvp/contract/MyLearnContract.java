/*
 * MVP contract for the "my learning" list. Its model, IMyLearnModel, is also reused by the
 * face-course and learning-record contracts in this package.
 */
package com.baijiayun.zywx.module_main.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_main.bean.MyLearnItemBean;

import java.util.List;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public interface MyLearnContract {
    interface IMyLearnModel extends BaseModel {
        /**
         * One int type selects which course list the same endpoint returns. The result is a
         * ListItemResult of MyLearnItemBean.
         */
        Observable<ListItemResult<MyLearnItemBean>> getCourseList(int type);

    }

    interface MyLearnView extends MultiStateView {
        void dataSuccess(List<MyLearnItemBean> data);
    }

    abstract class MyLearPresenter
            extends IBasePresenter<MyLearnContract.MyLearnView, MyLearnContract.IMyLearnModel> {
        /**
         * Takes no arguments.
         */
        public abstract void getLearnList();
    }
}
