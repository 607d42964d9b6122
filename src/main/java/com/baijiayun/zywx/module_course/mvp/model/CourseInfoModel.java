/*
 * Implements the course info module by forwarding to two services from HttpManager.
 * CourseApiService handles course info and tokens, and CodeService from the common module handles
 * sending and checking codes. Each method returns the service's observable unchanged, leaving
 * subscription and threading to the caller.
 */
package com.baijiayun.zywx.module_course.mvp.model;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_course.api.CourseApiService;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;
import com.baijiayun.zywx.module_course.mvp.contract.CourseInfoContract;

import www.baijiayun.zywx.module_common.api.CodeService;

public class CourseInfoModel implements CourseInfoContract.CourseInfoModule {

    @Override
    public Observable<Result<CourseInfoBean>> getCourseInfo(String courseId, int vipDays) {
        // vipDays is passed through as an int next to courseId.
        return HttpManager.newInstance().getService(CourseApiService.class)
                .getCourseInfo(courseId, vipDays);
    }

    @Override
    public Observable<Result> sendCode(String phone, String type) {
        // Codes go through CodeService, not CourseApiService.
        return HttpManager.newInstance().getService(CodeService.class)
                .sendCode(phone, type);
    }

    @Override
    public Observable<Result> verifyCode(String code, String phone, String type) {
        return HttpManager.newInstance().getService(CodeService.class)
                .verifyCode(code, phone, type);
    }

    @Override
    public Observable<Result<BjyTokenBean>> getBjyToken(String token, String courseId) {
        return HttpManager.newInstance().getService(CourseApiService.class).getBjyVideoToken(token, courseId);
    }
}
