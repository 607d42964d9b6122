/*
 * Declares the Retrofit endpoints behind the teacher screens: a GET for the teacher categories,
 * and form-encoded POSTs for a paged teacher list, one teacher's detail, and that teacher's paged
 * courses. Each call returns an RxJava Observable of a result wrapper, and each path comes from
 * the URL constants interface.
 */
package com.baijiayun.zywx.module_teacher.config;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.zywx.module_teacher.bean.TeacherClassifyBean;
import com.baijiayun.zywx.module_teacher.bean.TeacherCourseBean;
import com.baijiayun.zywx.module_teacher.bean.TeacherDetailBean;
import com.baijiayun.zywx.module_teacher.bean.TeacherInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import www.baijiayun.zywx.module_common.bean.ListResult;

public interface TeacherApiService {
    @GET(TeacherHttpUrlConfig.TEACHER_CLASSIFY)
    Observable<ListResult<TeacherClassifyBean>> getTeacherClassify();

    /**
     * Form field keys are sent exactly as written, so renaming a key here changes the request the
     * server receives.
     */
    @FormUrlEncoded
    @POST(TeacherHttpUrlConfig.TEACHER_LIST)
    Observable<ListResult<TeacherInfoBean>> getTeacherList(@Field("teacher_classfiy") int teacher_classfiy, @Field("page") int page,
                                                  @Field("limit") int limit, @Field("is_pc") int is_pc);
    @FormUrlEncoded
    @POST(TeacherHttpUrlConfig.TEACHER_DETAIL)
    Observable<Result<TeacherDetailBean>> getTeacherDetail(@Field("id") String teacherId);

    @FormUrlEncoded
    @POST(TeacherHttpUrlConfig.TEACHER_COURSE)
    Observable<ListResult<TeacherCourseBean>> getTeacherCourse(@Field("id") String teacherId, @Field("page") int page, @Field("limit") int limit);
}
