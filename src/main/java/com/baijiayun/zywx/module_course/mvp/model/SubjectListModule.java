/*
 * Implements the subject list module as one call that hands subjectId to
 * CourseApiService.getSubjectInfo and returns its observable as is.
 */
package com.baijiayun.zywx.module_course.mvp.model;

import io.reactivex.Observable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_course.api.CourseApiService;
import com.baijiayun.zywx.module_course.bean.SubjectItemBean;
import com.baijiayun.zywx.module_course.mvp.contract.SubjectListContract;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public class SubjectListModule implements SubjectListContract.ISubjectListModule {

    @Override
    public Observable<ListItemResult<SubjectItemBean>> getSubjectInfo(String subjectId) {
        // The result is wrapped in the common module's ListItemResult rather than Result.
        return HttpManager.newInstance().getService(CourseApiService.class).getSubjectInfo(subjectId);
    }
}
