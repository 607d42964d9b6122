/*
 * Teacher list screen as tabbed pages: it fills ViewPagerActivity's hooks with its presenter, the
 * screen title string, TeacherListFragment as the page class, and each TeacherClassifyBean's id
 * and name as that page's type and title.
 */
package com.baijiayun.zywx.module_teacher.activity;

import com.baijiayun.zywx.module_teacher.R;
import com.baijiayun.zywx.module_teacher.bean.TeacherClassifyBean;
import com.baijiayun.zywx.module_teacher.contact.TeacherContact;
import com.baijiayun.zywx.module_teacher.fragment.TeacherListFragment;
import com.baijiayun.zywx.module_teacher.presenter.TeacherMainPresenter;

import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerActivity;
import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerFragment;

/**
 * 老师列表界面
 */
public class TeacherMainActivity extends ViewPagerActivity<TeacherClassifyBean, TeacherContact.ITeacherMainPresenter> implements TeacherContact.ITeacherMainView {

    @Override
    protected TeacherContact.ITeacherMainPresenter onCreatePresenter() {
        return new TeacherMainPresenter(this);
    }

    @Override
    protected int getPageTitleRes() {
        return R.string.teacher_course_teacher;
    }

    @Override
    protected Class<? extends ViewPagerFragment> getFragmentClass() {
        return TeacherListFragment.class;
    }

    @Override
    protected int getClassifyType(TeacherClassifyBean classifyBean) {
        // The category's integer id is returned unchanged as its classify type.
        return classifyBean.getId();
    }

    @Override
    public String getClassifyTitle(TeacherClassifyBean classifyBean) {
        // The category name becomes the page title as is.
        return classifyBean.getName();
    }

}
