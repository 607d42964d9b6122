/*
 * Retrofit endpoints for SMS codes; each call posts its arguments as form fields named phone, type
 * and code, and returns the plain Result as an Observable that sends the request when subscribed.
 */
package www.baijiayun.zywx.module_common.api;

import com.baijiayun.basic.bean.Result;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * SMS codes: send one to a phone for a purpose (type), and check one.
 */
public interface CodeService {

    @FormUrlEncoded
    @POST("api/app/sendCode")
    Observable<Result> sendCode(@Field("phone") String phone, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/app/verifyCode")
    Observable<Result> verifyCode(@Field("code") String code, @Field("phone") String phone, @Field("type") String type);
}
