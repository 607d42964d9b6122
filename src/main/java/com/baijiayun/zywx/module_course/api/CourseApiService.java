/*
 * Declares the course module's HTTP calls for Retrofit, each returning an RxJava Observable that
 * emits the parsed response. List endpoints use ListItemResult and single objects use Result.
 * @Path values fill placeholders in the CourseConfig paths, and @Query values are appended to the
 * URL.
 */
package com.baijiayun.zywx.module_course.api;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.bean.CourseChapterInfo;
import com.baijiayun.zywx.module_course.bean.CourseFaceBean;
import com.baijiayun.zywx.module_course.bean.CourseInfoBean;
import com.baijiayun.zywx.module_course.bean.CourseItemList;
import com.baijiayun.zywx.module_course.bean.CourseSelectClassBean;
import com.baijiayun.zywx.module_course.bean.LiveMainBean;
import com.baijiayun.zywx.module_course.bean.SubjectItemBean;
import com.baijiayun.zywx.module_course.config.CourseConfig;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import www.baijiayun.zywx.module_common.bean.ListItemResult;

/**
 * Retrofit endpoints of the course module; the paths are those of CourseConfig.
 */
public interface CourseApiService {

    /**
     * Both values are strings. type fills the path and page is a query parameter, so page "2" adds
     * page=2 to the URL.
     */
    @GET(CourseConfig.COURSELISTDATA)
    Observable<Result<CourseItemList>> getCourseList(@Path("type") String type, @Query("page") String page);

    @GET(CourseConfig.SUBJECT_LIST)
    Observable<ListItemResult<SubjectItemBean>> getSubjectInfo(@Path("subject_id") String subjectId);

    @GET(CourseConfig.FACE_LIST)
    Observable<ListItemResult<CourseFaceBean>> getFaceList();

    /**
     * st is an int path value and is written into the URL as its decimal text.
     */
    @GET(CourseConfig.COURSE_INFO)
    Observable<Result<CourseInfoBean>> getCourseInfo(@Path("basis_id") String basisId, @Path("st") int st);

    @GET(CourseConfig.CHAPTER_INFO)
    Observable<Result<CourseChapterInfo>> getChapterInfo(@Path("course_id") String courseId);

    @GET(CourseConfig.GETCOURSESXLIST)
    Observable<Result<CourseSelectClassBean>> getCourseSelectClass();

    /**
     * A form-encoded POST: each map entry becomes one form field, so the options go in the body,
     * not the URL.
     */
    @FormUrlEncoded
    @POST(CourseConfig.GETLIVEMAINDATA)
    Observable<Result<LiveMainBean>> getLiveMainData(@FieldMap Map<String, String> options);

    /**
     * The second value goes along as a query parameter; the server reads only the chapter id.
     */
    @GET(CourseConfig.GETBJYVIDEOTOKEN)
    Observable<Result<BjyTokenBean>> getBjyVideoToken(@Path("chapter_id") String chapterId, @Query("course_id") String courseId);
}
