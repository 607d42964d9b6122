/*
 * Defines the MVP pieces for a subject's item list. The presenter passes one string to the module,
 * which returns a ListItemResult of SubjectItemBean, and the view, a MultiStateView, takes the
 * items as a plain list.
 */
package com.baijiayun.zywx.module_course.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_course.bean.SubjectItemBean;

import java.util.List;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public interface SubjectListContract {
    interface ISubjectListModule extends BaseModel {
        Observable<ListItemResult<SubjectItemBean>> getSubjectInfo(String subjectId);
    }

    interface ISubjectListView extends MultiStateView {
        public void dataSuccess(List<SubjectItemBean> list);
    }

    abstract class SubjectListPresenter extends IBasePresenter<ISubjectListView, ISubjectListModule> {
        /**
         * subDeatilBean is a String, matching the module's subjectId parameter.
         */
        abstract public void getSubjectInfo(String subDeatilBean);
    }
}
