/*
 * Declares the order module's HTTP calls for Retrofit, each returning an RxJava Observable. They
 * cover list and detail reads, receipt and comment posts, the two payment requests, and the item
 * info, coupon and create-order steps of checkout. GET calls send their parameters as query
 * strings; @FormUrlEncoded POST calls send form fields.
 */
package com.baijiayun.zywx.module_order.api;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.zywx.module_order.bean.CouponInfoBean;
import com.baijiayun.zywx.module_order.bean.OrderData;
import com.baijiayun.zywx.module_order.config.OrderHttpUrlConfig;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import www.baijiayun.zywx.module_common.bean.ListItemResult;

/**
 * Retrofit endpoints of the order module; the paths are those of OrderHttpUrlConfig.
 */
public interface OrderApiService {

    /**
     * type is the order status of the tab (OrderConstant), 0 for all.
     */
    @GET(OrderHttpUrlConfig.ORDERLIST)
    Observable<ListItemResult<OrderData>> getOrderList(@Query("type") int type, @Query("page") int page, @Query("limit") int limit);

    /**
     * Shares its path with getOrderByNumber; the two differ only in which query key identifies the
     * order.
     */
    @GET(OrderHttpUrlConfig.ORDERINFO)
    Observable<Result<OrderData>> getOrderInfo(@Query("order_id") int orderId);

    @GET(OrderHttpUrlConfig.ORDERINFO)
    Observable<Result<OrderData>> getOrderByNumber(@Query("order_number") String orderNumber);

    /**
     * Confirms receipt of an order; the answer is an untyped Result.
     */
    @FormUrlEncoded
    @POST(OrderHttpUrlConfig.RECEIVE)
    Observable<Result> receiveOrder(@Field("order_id") int orderId);

    /**
     * grade and type are sent as given; their ranges are not checked here.
     */
    @FormUrlEncoded
    @POST(OrderHttpUrlConfig.POSTCOMMENTORDER)
    Observable<Result> postComment(@Field("order_id") int orderId, @Field("content") String content,
                                   @Field("grade") int grade, @Field("type") int type);

    /**
     * Both payment calls send only the order number; whatever they return arrives in an untyped
     * Result.
     */
    @FormUrlEncoded
    @POST(OrderHttpUrlConfig.PAYZFB)
    Observable<Result> payByAlipay(@Field("order_number") String orderNumber);

    @FormUrlEncoded
    @POST(OrderHttpUrlConfig.PAYWX)
    Observable<Result> payByWechat(@Field("order_number") String orderNumber);

    /**
     * data.info is the item (title or name, price, vip_price, classify_id).
     */
    @GET(OrderHttpUrlConfig.SHOP_INFO)
    Observable<Result<JsonObject>> getShopInfo(@Query("shop_type") int shopType, @Query("shop_id") int shopId);

    @GET(OrderHttpUrlConfig.ORDER_COUPON_LSIT)
    Observable<Result<List<CouponInfoBean.CouponBean>>> getUsableCoupons(@Path("classify_id") String classifyId);

    /**
     * A null coupon, name or phone is left out.
     */
    @FormUrlEncoded
    @POST(OrderHttpUrlConfig.DOWNORDER)
    Observable<Result<OrderData>> createOrder(@Field("shop_type") int shopType, @Field("shop_id") int shopId,
                                              @Field("coupon_id") Integer couponId, @Field("name") String name,
                                              @Field("phone") String phone);
}
