/*
 * Implements the outline token module by passing both strings straight to
 * CourseApiService.getBjyVideoToken.
 */
package com.baijiayun.zywx.module_course.mvp.model;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_course.api.CourseApiService;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.mvp.contract.CourseOutContranct;

public class CourseOutTokenModel implements CourseOutContranct.CourseOutTokenModel {
    @Override
    public Observable<Result<BjyTokenBean>> getBjyToken(String token, String courseId) {
        // Returns the service observable as is; nothing here caches or checks the token.
        return HttpManager.newInstance().getService(CourseApiService.class).getBjyVideoToken(token, courseId);
    }
}
