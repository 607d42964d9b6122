/*
 * Defines the MVP pieces for a list of CourseFaceBean items. The module returns one observable
 * list result and takes no arguments, the presenter's getFaceList asks for it, and the view takes
 * the items as a plain list.
 */
package com.baijiayun.zywx.module_course.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_course.bean.CourseFaceBean;

import java.util.List;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public interface CourseFaceContract {
    interface ICourseFaceModule extends BaseModel {
        Observable<ListItemResult<CourseFaceBean>> getFaceList();
    }

    /**
     * Extends MultiStateView, while the chapter contract's view extends BaseView.
     */
    interface ICourseFaceView extends MultiStateView {
        public void dataSuccess(List<CourseFaceBean> list);
    }

    abstract class AbstractCourseFacePresenter extends IBasePresenter<ICourseFaceView, ICourseFaceModule> {
        abstract public void getFaceList();
    }
}
