/*
 * Retrofit interface for the video play token. The course and video ids are posted as form fields,
 * and the reply is parsed into PlayTokenResponse when the Observable is subscribed.
 */
package com.nj.baijiayun.module_public.api;

import com.nj.baijiayun.module_public.helper.videoplay.response.PlayTokenResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PublicApiService {
    @FormUrlEncoded
    @POST("api/app/getPlayToken")
    Observable<PlayTokenResponse> getPlayToken(@Field("course_id") String courseId, @Field("video_id") String videoId);
}
