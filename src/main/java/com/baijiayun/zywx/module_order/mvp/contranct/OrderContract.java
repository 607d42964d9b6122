/*
 * Defines the order list's MVP contract. OrderView extends the shared multi-refresh list view with
 * pay, comment, receipt and row-refresh callbacks. OrderModel supplies the paged list and the
 * receipt and comment requests as Observables.
 */
package com.baijiayun.zywx.module_order.mvp.contranct;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.zywx.module_order.bean.OrderData;

import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.template.multirefresh.MultiRefreshView;

/**
 * Contract of the order list: the orders of one status tab and the actions on an order.
 */
public interface OrderContract {
    interface OrderView extends MultiRefreshView<OrderData> {
        void payOrder(int orderPrice, int shopId, String orderNum, int payType, int shopType);

        /**
         * leixing receives the order's shop_type from OrderPresenter.handleOrderAction.
         */
        void showCommentDialog(int position, int orderId, int leixing);

        void refreshItemCommented(int position);

        /**
         * index receives the order id from OrderPresenter.handleOrderAction.
         */
        void showReceiveOrder(int position, int index);
    }

    interface OrderModel extends BaseModel {
        /**
         * page comes before type here, while OrderApiService.getOrderList takes type first.
         */
        Observable<ListItemResult<OrderData>> getOrderList(int page, int type);

        Observable<Result> receiveOrder(int orderId);

        Observable<Result> postComment(int orderId, String content, int grade, int type);
    }
}
