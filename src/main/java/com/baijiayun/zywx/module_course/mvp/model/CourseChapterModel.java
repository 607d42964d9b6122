/*
 * Implements the chapter module by forwarding each call to CourseApiService, obtained through
 * HttpManager, and returning the service's observable unchanged.
 */
package com.baijiayun.zywx.module_course.mvp.model;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_course.api.CourseApiService;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.bean.CourseChapterInfo;
import com.baijiayun.zywx.module_course.mvp.contract.CourseChapterContract;

public class CourseChapterModel implements CourseChapterContract.ICourseChapterModule {
    @Override
    public Observable<Result<CourseChapterInfo>> getChapterInfo(String chapter_id) {
        return HttpManager.newInstance().getService(CourseApiService.class).getChapterInfo(chapter_id);
    }

    @Override
    public Observable<Result<BjyTokenBean>> getBjyToken(String chapter_id, String course_id) {
        // chapter_id goes in the first slot of getBjyVideoToken, the slot the other models fill
        // with a token.
        return HttpManager.newInstance().getService(CourseApiService.class).getBjyVideoToken(chapter_id, course_id);
    }

}
