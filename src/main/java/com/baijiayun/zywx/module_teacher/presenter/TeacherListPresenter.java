/*
 * Supplies the per-category teacher list to the shared multi-refresh template. The template base
 * supplies the page and category and handles the results, while this class only creates the model
 * and maps the request.
 */
package com.baijiayun.zywx.module_teacher.presenter;

import io.reactivex.Observable;

import com.baijiayun.zywx.module_teacher.bean.TeacherInfoBean;
import com.baijiayun.zywx.module_teacher.model.TeacherListModel;

import www.baijiayun.zywx.module_common.bean.ListResult;
import www.baijiayun.zywx.module_common.template.multirefresh.MultiRefreshPresenter;
import www.baijiayun.zywx.module_common.template.multirefresh.MultiRefreshView;

public class TeacherListPresenter extends MultiRefreshPresenter<TeacherInfoBean, ListResult<TeacherInfoBean>, MultiRefreshView<TeacherInfoBean>, TeacherListModel> {
    public TeacherListPresenter(MultiRefreshView<TeacherInfoBean> view) {
        super(view);
        mModel = new TeacherListModel();
    }

    /**
     * Passes the page and category straight through; the model fixes the page size at 10.
     */
    @Override
    public Observable<ListResult<TeacherInfoBean>> getListObservable(int page, int teacher_classfiy) {
        return mModel.getTeacherList(page, teacher_classfiy);
    }

}
