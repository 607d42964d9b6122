/*
 * Defines the MVP pieces for fetching a playback token from a course outline entry. The presenter
 * takes a token, an H265 flag and a CourseInfoBean.ListBean.ChildBean, while the module needs only
 * a token and a course id. The view gets the token data back together with the flag and the child.
 */
package com.baijiayun.zywx.module_course.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.BaseView;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.bean.BjyTokenData;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;

public interface CourseOutContranct {

    interface CourseOutTokenModel extends BaseModel {
        Observable<Result<BjyTokenBean>> getBjyToken(String token, String courseId);
    }

    interface CourseOutTokenView extends BaseView {
        public void SuccessBjyToken(BjyTokenData data, boolean isH265, CourseInfoBean.ListBean.ChildBean childBean);
    }

    abstract class CourseOutTokenPresenter extends IBasePresenter<CourseOutTokenView, CourseOutTokenModel> {
        /**
         * childBean and isH265 do not reach the module, whose getBjyToken takes two strings only.
         */
        abstract public void getBjyToken(String token, boolean isH265, CourseInfoBean.ListBean.ChildBean childBean);
    }
}
