/*
 * Declares the Retrofit calls behind the public screens; each one returns an RxJava Observable.
 * Form posts send @Field values, and list reads send @Query values with a page number. Answers
 * come wrapped as Result, ListResult or ListItemResult with the bean types of this package.
 */
package com.baijiayun.zywx.module_public.api;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.zywx.module_public.bean.LoginBean;
import com.baijiayun.zywx.module_public.bean.MessageBean;
import com.baijiayun.zywx.module_public.bean.NewestNoticeBean;
import com.baijiayun.zywx.module_public.bean.NewsBean;
import com.baijiayun.zywx.module_public.bean.NewsCommentBean;
import com.baijiayun.zywx.module_public.bean.NewsListItemBean;
import com.baijiayun.zywx.module_public.bean.NewsTypeBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import www.baijiayun.zywx.module_common.address.bean.AddressBean;
import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.bean.ListResult;

/**
 * The public screens' calls: login, passwords, notices, news, addresses. SMS codes go through
 * module_common's CodeService (types "login", "bind", "getPassword", "setPassword").
 */
public interface PublicApiService {

    /**
     * Password login shares the endpoint with codeLogin; the backend tells them apart by sending
     * password or code.
     */
    @FormUrlEncoded
    @POST("api/app/login")
    Observable<Result<LoginBean>> login(@Field("phone") String phone, @Field("password") String password);

    /**
     * Login by SMS code (type "login"); an unknown phone is registered (is_new 1), and the same code
     * then sets its first password.
     */
    @FormUrlEncoded
    @POST("api/app/login")
    Observable<Result<LoginBean>> codeLogin(@Field("phone") String phone, @Field("code") String code);

    /**
     * Login by a third-party openid (type 1 WeChat, 2 QQ); status 210: the openid has no phone yet,
     * then it is sent again with a phone and its code (type "bind").
     */
    @FormUrlEncoded
    @POST("api/app/oauthLogin")
    Observable<Result<LoginBean>> oauthLogin(@Field("openid") String openid, @Field("type") String type,
                                             @Field("phone") String phone, @Field("code") String code);

    /**
     * A new password for phone, proven by its code (type "getPassword").
     */
    @FormUrlEncoded
    @POST("api/app/forgetPassword")
    Observable<Result> forgetPassword(@Field("phone") String phone, @Field("code") String code, @Field("password") String password);

    /**
     * The logged-in user's password, proven by a code (type "setPassword", or the code of a first
     * code login).
     */
    @FormUrlEncoded
    @POST("api/app/setPassword")
    Observable<Result> setPassword(@Field("code") String code, @Field("password") String password);

    /**
     * data {course, system, order}: the newest notice of each class.
     */
    @GET("api/app/message/getMessage/getNewMessage")
    Observable<Result<NewestNoticeBean.Message>> getNewestMessage();

    /**
     * The page parameter makes this a paged list, like getNewsList and getNewsComments.
     */
    @GET("api/app/message/getMessage")
    Observable<ListItemResult<MessageBean>> getMessages(@Query("type") int type, @Query("page") int page);

    @GET("api/app/news/classify")
    Observable<ListResult<NewsTypeBean>> getNewsClassify();

    /**
     * Paged by the page parameter; the rows are NewsListItemBean.
     */
    @GET("api/app/news")
    Observable<ListItemResult<NewsListItemBean>> getNewsList(@Query("type") int type, @Query("page") int page);

    /**
     * The article id is sent as a String here, while NewsInfoBean keeps its id as an int.
     */
    @GET("api/app/news/info")
    Observable<Result<NewsBean>> getNewsInfo(@Query("id") String id);

    /**
     * Loads further pages of comments beyond those that getNewsInfo returns with the article.
     */
    @GET("api/app/news/comment")
    Observable<ListItemResult<NewsCommentBean>> getNewsComments(@Query("id") String id, @Query("page") int page);

    /**
     * Posts the comment text for the article whose id is given, with the same String id as
     * getNewsInfo.
     */
    @FormUrlEncoded
    @POST("api/app/news/comment")
    Observable<Result> submitNewsComment(@Field("id") String id, @Field("content") String content);

    /**
     * A vote on a comment: type 1 support, 2 oppose.
     */
    @FormUrlEncoded
    @POST("api/app/news/vote")
    Observable<Result> voteComment(@Field("comment_id") int commentId, @Field("type") int type);

    /**
     * Returns AddressBean rows, the same type AddressActivity shows.
     */
    @GET("api/app/address")
    Observable<ListResult<AddressBean>> getAddresses();

    /**
     * The id is an address id taken from an AddressBean.
     */
    @FormUrlEncoded
    @POST("api/app/address/default")
    Observable<Result> setDefaultAddress(@Field("id") int id);

    /**
     * Like setDefaultAddress, this takes a single address id.
     */
    @FormUrlEncoded
    @POST("api/app/address/delete")
    Observable<Result> deleteAddress(@Field("id") int id);
}
