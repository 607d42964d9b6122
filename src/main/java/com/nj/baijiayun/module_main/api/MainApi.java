/*
 * Retrofit interface for the main module's GET endpoints, each returned as an RxJava Observable in
 * the common result wrappers. It serves the whole home page in one object, course types and
 * classifications as lists, and the user's info.
 */
package com.nj.baijiayun.module_main.api;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_common.base.ListResult;
import com.nj.baijiayun.module_main.bean.CourseTypeBean;
import com.nj.baijiayun.module_main.bean.HomeBean;
import com.nj.baijiayun.module_public.bean.PublicAttrClassifyBean;
import com.nj.baijiayun.module_public.bean.PublicUserInfoBean;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface MainApi {
    /**
     * data: {"banner": [NewBannerBean...], "channel": [{"id", "name", "course": [PublicCourseBean...],
     * "teacher": [PublicTeacherBean...]}...]}
     */
    @GET("api/app/index")
    Observable<BaseResult<HomeBean>> getHomeData();

    /**
     * Loaded by CourseListPresenterImpl for the course filter's type options.
     */
    @GET("api/app/courseType")
    Observable<ListResult<CourseTypeBean>> getCourseTypes();

    /**
     * Loaded by CourseListPresenterImpl for the course filter's classification options.
     */
    @GET("api/app/classify")
    Observable<ListResult<PublicAttrClassifyBean>> getClassify();

    /**
     * Needs the logged-in user's token (header "Authorization: Bearer <token>").
     */
    @GET("api/app/userInfo")
    Observable<BaseResult<PublicUserInfoBean>> getUserInfo();
}
