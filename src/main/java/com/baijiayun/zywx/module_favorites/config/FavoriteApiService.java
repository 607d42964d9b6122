/*
 * Retrofit declaration of the favorites list request. It sends a GET to the path in
 * FavoriteHttpUrlConfig with type, page and limit as query parameters, and the reply arrives as an
 * Observable of a ListItemResult of CourseInfoBean.
 */
package com.baijiayun.zywx.module_favorites.config;

import io.reactivex.Observable;

import com.baijiayun.zywx.module_favorites.bean.CourseInfoBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public interface FavoriteApiService {
    @GET(FavoriteHttpUrlConfig.FAVORITE_LIST)
    Observable<ListItemResult<CourseInfoBean>> getFavoriteList(@Query("type") int type,
                                                               @Query("page") int page,
                                                               @Query("limit") int limit);
}
