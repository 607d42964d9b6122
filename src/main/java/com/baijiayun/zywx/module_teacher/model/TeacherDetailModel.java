/*
 * Wraps the detail and course requests for the detail presenter, fixing the course page size.
 */
package com.baijiayun.zywx.module_teacher.model;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_teacher.bean.TeacherCourseBean;
import com.baijiayun.zywx.module_teacher.bean.TeacherDetailBean;
import com.baijiayun.zywx.module_teacher.config.TeacherApiService;
import com.baijiayun.zywx.module_teacher.contact.TeacherDetailContact;

import www.baijiayun.zywx.module_common.bean.ListResult;

public class TeacherDetailModel implements TeacherDetailContact.ITeacherDetailModel {
    @Override
    public Observable<Result<TeacherDetailBean>> getTeacherDetail(String teacherId) {
        return HttpManager.newInstance().getService(TeacherApiService.class).getTeacherDetail(teacherId);
    }

    @Override
    public Observable<ListResult<TeacherCourseBean>> getTeacherCourse(String teacherId, int page) {
        // A page size of 10 matches the presenter's datas.size() == 10 check for more pages;
        // changing one without the other breaks the hasMore result.
        return HttpManager.newInstance().getService(TeacherApiService.class).getTeacherCourse(teacherId, page, 10);
    }

}
