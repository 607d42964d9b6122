/*
 * Defines the MVP pieces for a course list filtered by subject and an int type. The presenter asks
 * the module, which returns a Result wrapping CourseItemList. The view receives a list of
 * CourseItemListBean, an isLoadData flag, and MultiStateView states.
 */
package com.baijiayun.zywx.module_course.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_course.bean.CourseItemList;
import com.baijiayun.zywx.module_course.bean.CourseItemListBean;

import java.util.List;

public interface CourseItemContranct {

    interface CourseItemModel extends BaseModel {
        /**
         * type stays an int here; the model turns it into a string for the request.
         */
        Observable<Result<CourseItemList>> getItemData(String subject_id, int type);
    }

    interface CourseItemView extends MultiStateView {
        void isLoadData(boolean isLoadData);

        void SuccessData(List<CourseItemListBean> data);
    }

    abstract class CourseItemPresenter extends IBasePresenter<CourseItemView, CourseItemModel> {
        public abstract void getItemData(String subject_id, int type);
    }
}
