/*
 * Implements the class selection module as one call to CourseApiService that takes no arguments.
 */
package com.baijiayun.zywx.module_course.mvp.model;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_course.api.CourseApiService;
import com.baijiayun.zywx.module_course.bean.CourseSelectClassBean;
import com.baijiayun.zywx.module_course.mvp.contract.CourseSelectClassContranct;

public class CourseSelectClassModel implements CourseSelectClassContranct.CourseSelectClassModel {
    @Override
    public Observable<Result<CourseSelectClassBean>> getCourseSelectClassData() {
        // The observable comes back unchanged, and unwrapping the Result is left to the caller.
        return HttpManager.newInstance().getService(CourseApiService.class).getCourseSelectClass();
    }
}
