/*
 * Defines the teacher main screen's contract by typing the shared view-pager template to teacher
 * categories.
 */
package com.baijiayun.zywx.module_teacher.contact;

import io.reactivex.Observable;

import com.baijiayun.zywx.module_teacher.bean.TeacherClassifyBean;
import com.baijiayun.zywx.module_teacher.bean.TeacherInfoBean;

import www.baijiayun.zywx.module_common.bean.ListResult;
import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerContract;

public interface TeacherContact {
    interface ITeacherMainView extends ViewPagerContract.ViewPagerContractView<TeacherClassifyBean> {
    }

    public interface ITeacherMainModel extends ViewPagerContract.ViewPagerContractModel<TeacherClassifyBean, ListResult<TeacherClassifyBean>> {
        /**
         * Adds a per-category teacher list fetch to the template's category loading, taking the
         * page number first and the category second.
         */
        Observable<ListResult<TeacherInfoBean>> getTeacherList(int page, int teacher_classfiy);

    }

    /**
     * The constructor only passes the view to the template base, and TeacherMainPresenter supplies
     * the model through getViewPagerModel.
     */
    abstract class ITeacherMainPresenter extends ViewPagerContract.ViewPagerContractPresenter<TeacherClassifyBean, ListResult<TeacherClassifyBean>> {
        public ITeacherMainPresenter(ViewPagerContract.ViewPagerContractView<TeacherClassifyBean> mView) {
            super(mView);
        }
    }
}
