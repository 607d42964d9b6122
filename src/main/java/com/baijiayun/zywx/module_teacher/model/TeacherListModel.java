/*
 * Serves both the category tabs and each category's teacher list from the same API service.
 */
package com.baijiayun.zywx.module_teacher.model;

import io.reactivex.Observable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_teacher.bean.TeacherClassifyBean;
import com.baijiayun.zywx.module_teacher.bean.TeacherInfoBean;
import com.baijiayun.zywx.module_teacher.config.TeacherApiService;
import com.baijiayun.zywx.module_teacher.contact.TeacherContact;

import www.baijiayun.zywx.module_common.bean.ListResult;

public class TeacherListModel implements TeacherContact.ITeacherMainModel {
    @Override
    public Observable<ListResult<TeacherInfoBean>> getTeacherList(int page, int teacher_classfiy) {
        // Reorders the arguments to the service's order (category, page) and fixes the limit at 10
        // and is_pc at 1.
        return HttpManager.newInstance().getService(TeacherApiService.class)
                .getTeacherList(teacher_classfiy, page, 10, 1);
    }

    @Override
    public Observable<ListResult<TeacherClassifyBean>> getClassify() {
        return HttpManager.newInstance().getService(TeacherApiService.class)
                .getTeacherClassify();
    }
}
