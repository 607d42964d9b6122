/*
 * Supplies the teacher category model to the view-pager template that builds the teacher main
 * screen's tabs.
 */
package com.baijiayun.zywx.module_teacher.presenter;

import com.baijiayun.zywx.module_teacher.bean.TeacherClassifyBean;
import com.baijiayun.zywx.module_teacher.contact.TeacherContact;
import com.baijiayun.zywx.module_teacher.model.TeacherListModel;

import www.baijiayun.zywx.module_common.bean.ListResult;
import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerContract;

public class TeacherMainPresenter extends TeacherContact.ITeacherMainPresenter {

    public TeacherMainPresenter(ViewPagerContract.ViewPagerContractView<TeacherClassifyBean> mView) {
        super(mView);
    }

    @Override
    public ViewPagerContract.ViewPagerContractModel<TeacherClassifyBean, ListResult<TeacherClassifyBean>> getViewPagerModel() {
        // Returns a new model on every call, so there is no state to share between calls.
        return new TeacherListModel();
    }
}
