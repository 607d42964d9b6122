/*
 * Builds the order list's requests from OrderApiService through HttpManager. It returns the
 * Observables without subscribing; the presenter runs them.
 */
package com.baijiayun.zywx.module_order.mvp.model;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_order.api.OrderApiService;
import com.baijiayun.zywx.module_order.bean.OrderData;
import com.baijiayun.zywx.module_order.mvp.contranct.OrderContract;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

/**
 * Model of the order list.
 */
public class OrderModel implements OrderContract.OrderModel {
    @Override
    public Observable<ListItemResult<OrderData>> getOrderList(int page, int type) {
        // Swaps the argument order for the service and fixes the page size at 10, so page 2 asks
        // for orders 11 to 20.
        return HttpManager.newInstance().getService(OrderApiService.class).getOrderList(type, page, 10);
    }

    @Override
    public Observable<Result> receiveOrder(int orderId) {
        return HttpManager.newInstance().getService(OrderApiService.class).receiveOrder(orderId);
    }

    @Override
    public Observable<Result> postComment(int orderId, String content, int grade, int type) {
        // Passes all four values through unchanged; the presenter supplies the shop_type as type.
        return HttpManager.newInstance().getService(OrderApiService.class).postComment(orderId, content, grade, type);
    }
}
