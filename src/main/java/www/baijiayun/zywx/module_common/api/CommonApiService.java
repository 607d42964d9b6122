/*
 * Retrofit endpoints shared by the product pages; each returns an Observable of the server's
 * Result wrapper, which sends the request when subscribed. getComments uses ListItemResult, so its
 * pages carry the list and the paging fields that ListPresenter-style loading reads. Item ids for
 * share and comments go as query text, while collect and getCoupon take int ids.
 */
package www.baijiayun.zywx.module_common.api;

import com.baijiayun.basic.bean.CouponBean;
import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.bean.ShareInfo;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.comment.bean.CommentsBean;

/**
 * Calls shared by the product pages: star (favorite) toggle, taking a coupon, share info, comments.
 */
public interface CommonApiService {

    /**
     * Toggles the favorite of a shop item; data {is_collect: 1 starred, 0 not}.
     */
    @FormUrlEncoded
    @POST("api/app/collect")
    Observable<Result<JsonObject>> collect(@Field("type") int type, @Field("shop_id") int shopId);

    /**
     * The coupon id goes into the URL path, not the query.
     */
    @GET("api/app/getUserCoupon/{id}")
    Observable<Result<CouponBean>> getCoupon(@Path("id") int couponId);

    /**
     * Title, text, link and image of a share of item id of the given type.
     */
    @GET("api/app/share")
    Observable<Result<ShareInfo>> getShareInfo(@Query("type") int type, @Query("id") String id);

    /**
     * A page of the comments of item id of the given type (1 course, 3 book ...).
     */
    @GET("api/app/comment")
    Observable<ListItemResult<CommentsBean>> getComments(@Query("id") String id, @Query("type") int type, @Query("page") int page);
}
