/*
 * Declares the Retrofit endpoints of the main module, each returning an RxJava Observable that
 * emits the parsed response. All of them except getNoticeInfo wrap a bean type in Result or
 * ListItemResult. {type} and {chapter_id} path segments are filled from @Path arguments and GET
 * query values come from @Query. The three POST methods send form-encoded bodies built from a map
 * supplied by the caller.
 */
package com.baijiayun.zywx.module_main.api;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.zywx.module_main.bean.BjyTokenBean;
import com.baijiayun.zywx.module_main.bean.CourseClassifyData;
import com.baijiayun.zywx.module_main.bean.CourseItemListData;
import com.baijiayun.zywx.module_main.bean.CourseOptBean;
import com.baijiayun.zywx.module_main.bean.CourseSelectClassBean;
import com.baijiayun.zywx.module_main.bean.IndexBean;
import com.baijiayun.zywx.module_main.bean.LiveCourseBean;
import com.baijiayun.zywx.module_main.bean.LiveMainBean;
import com.baijiayun.zywx.module_main.bean.MyFaceCourseListBean;
import com.baijiayun.zywx.module_main.bean.MyLearnItemBean;
import com.baijiayun.zywx.module_main.bean.TeacherBean;
import com.baijiayun.zywx.module_main.bean.TestListData;
import com.google.gson.JsonObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public interface MainApiService {

    /**
     * The type value is substituted into the path segment itself, which gives a URL such as
     * api/index/type=1 rather than a query string.
     */
    @GET("api/index/type={type}")
    Observable<Result<IndexBean>> getIndexData(@Path("type") String type);

    /**
     * 获取课程分类数据
     */
    @GET("api/app/courseClassify")
    Observable<Result<List<CourseClassifyData>>> getCourseClassify();

    @FormUrlEncoded
    @POST("api/app/statistics")
    Observable<Result<TestListData>> getTestListData(@FieldMap Map<String,String> options);
    /**
     * 个人中心-我学过的课程
     */
    @GET("api/app/myCourse/type={type}")
    Observable<ListItemResult<MyLearnItemBean>> getMyLearnCourseList(@Path("type") int time);

    /**
     * 获取课程筛选信息
     */
    @GET("api/app/courseBasisOpts")
    Observable<Result<CourseOptBean>> getCourseOpt();

    /**
     * 获取课程列表
     */
    @FormUrlEncoded
    @POST("api/app/courseBasis")
    Observable<ListItemResult<CourseItemListData>> getCourseList(@FieldMap Map<String, String> options);

    /**
     * Sends options as form fields in the same way as the statistics call.
     */
    @FormUrlEncoded
    @POST("api/app/getPlayList")
    Observable<Result<LiveMainBean>> getLiveMainData(@FieldMap Map<String, String> options);

    /**
     * The int argument goes out as the time query parameter, so 2 gives
     * api/app/myCourse/apptype?time=2.
     */
    @GET("api/app/myCourse/apptype")
    Observable<Result<LiveCourseBean>> getLiveCourse(@Query("time") int type);

    @GET("api/app/myfaceCourse")
    Observable<Result<MyFaceCourseListBean>> getMyFaceCourseList();

    /**
     * 分类课程筛选
     */
    @GET("api/app/courseSelectClass")
    Observable<Result<CourseSelectClassBean>> getCourseSelectClass();

    /**
     * 获取点播回放码
     */
    @GET("api/app/getAppRoomCode/chapter_id={chapter_id}")
    Observable<Result<BjyTokenBean>> getBjyVideoToken(@Path("chapter_id") String course_id);

    /**
     * 获取讲师列表
     */
    @GET("api/app/teacher")
    Observable<Result<List<TeacherBean>>> getTeacherList();


    /**
     * Returns the body as an untyped JsonObject, so callers read fields from it themselves instead
     * of through a Result wrapper.
     */
    @GET("api/app/message/getMessage/getNewMessage")
    Observable<JsonObject> getNoticeInfo();

}
