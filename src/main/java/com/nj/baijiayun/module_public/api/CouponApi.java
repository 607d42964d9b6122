/*
 * Retrofit interface for the account and catalogue endpoints. It covers login, SMS codes and
 * passwords, protocol text, share templates, QR codes, app config, coupon claims, course lists and
 * uploads. Every call returns an RxJava Observable, so nothing is sent until it is subscribed, and
 * the body is parsed into the named BaseResult subclass.
 */
package com.nj.baijiayun.module_public.api;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.bean.response.AppConfigResponse;
import com.nj.baijiayun.module_public.bean.response.CouponGetResponse;
import com.nj.baijiayun.module_public.bean.response.LoginRes;
import com.nj.baijiayun.module_public.bean.response.ProtocolResponse;
import com.nj.baijiayun.module_public.bean.response.PublicUploadRes;
import com.nj.baijiayun.module_public.bean.response.QrCodeImgResponse;
import com.nj.baijiayun.module_public.bean.response.ShareTemplateResponse;
import com.nj.baijiayun.module_public.temple.BaseListPageResponse;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * pwdLogin and smsLogin post to the same login endpoint, and the server tells them apart by the
 * type field and by whether password or code is present. Callers must pass the matching type, 1 or
 * 2.
 */
public interface CouponApi {
    /**
     * type 1: log in with the password.
     */
    @FormUrlEncoded
    @POST("api/app/login")
    Observable<LoginRes> pwdLogin(@Field("mobile") String mobile, @Field("password") String password, @Field("type") int type);

    /**
     * type 2: log in with the SMS code (a phone number seen for the first time makes a new user,
     * data.is_new_user = 1).
     */
    @FormUrlEncoded
    @POST("api/app/login")
    Observable<LoginRes> smsLogin(@Field("mobile") String mobile, @Field("code") String code, @Field("type") int type);

    /**
     * type: what the code is for ("login", "getPassword", "setPassword"); data is null.
     */
    @FormUrlEncoded
    @POST("api/app/sendMobileCode")
    Observable<BaseResult> sendSmsCode(@Field("mobile") String mobile, @Field("type") String type);

    /**
     * Resets the password for the given mobile, checked against an SMS code. It needs no login,
     * and the reply is a bare BaseResult with no typed data.
     */
    @FormUrlEncoded
    @POST("api/app/forgetPassword")
    Observable<BaseResult> resetPwd(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code);

    /**
     * Sets the logged-in user's password (token header); code is the SMS login code.
     */
    @FormUrlEncoded
    @POST("api/app/setPassword")
    Observable<BaseResult> setPwd(@Field("password") String password, @Field("code") String code);

    /**
     * data: the protocol text (HTML) stored for the key.
     */
    @GET("api/app/protocol/key={key}")
    Observable<ProtocolResponse> getProtocol(@Path("key") String key);

    /**
     * data is a list of ShareTemplateBean, each an id and an image string.
     */
    @GET("api/app/shareTemplate")
    Observable<ShareTemplateResponse> getShareTemplates();

    /**
     * data.base64: a data URL, "data:image/png;base64,...", of the QR code for url.
     */
    @FormUrlEncoded
    @POST("api/app/qrcode")
    Observable<QrCodeImgResponse> getQrCode(@Field("url") String url);

    /**
     * data is an AppConfigBean holding the price icon and the service phone.
     */
    @GET("api/app/appConfig")
    Observable<AppConfigResponse> getAppConfig();

    /**
     * Claims the coupon with this id through a GET; data is a CouponGetBean carrying the
     * is_continue_get flag.
     */
    @GET("api/app/receiveCoupon/{id}")
    Observable<CouponGetResponse> getCoupon(@Path("id") int id);

    /**
     * Courses filtered by classify / course type / sort / price (0 = any);
     * data: {"list": [PublicCourseBean...], "page", "limit", "total"}.
     */
    @FormUrlEncoded
    @POST("api/app/courseList")
    Observable<BaseListPageResponse<PublicCourseBean>> getCourseList(@Field("classify_id") int classifyId, @Field("course_type") int courseType,
                                                                    @Field("order_by") int sortType, @Field("price_type") int priceType,
                                                                    @Field("page") int page, @Field("limit") int limit);

    /**
     * A multipart "file" part; data: the uploaded file's URL.
     */
    @Multipart
    @POST("api/app/public/upload")
    Observable<PublicUploadRes> uploadFile(@Part MultipartBody.Part file);
}
