/*
 * Implements the face list module as one call into CourseApiService, obtained through HttpManager,
 * and returns its observable as is.
 */
package com.baijiayun.zywx.module_course.mvp.model;

import io.reactivex.Observable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_course.api.CourseApiService;
import com.baijiayun.zywx.module_course.bean.CourseFaceBean;
import com.baijiayun.zywx.module_course.mvp.contract.CourseFaceContract;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public class CourseFaceModel implements CourseFaceContract.ICourseFaceModule {
    @Override
    public Observable<ListItemResult<CourseFaceBean>> getFaceList() {
        // Takes no arguments, so every call asks for the same list.
        return HttpManager.newInstance().getService(CourseApiService.class).getFaceList();
    }
}
