/*
 * Runs the order list for one status tab and the actions on its orders. ListPresenter drives
 * paging through getListObservable, which forwards the page and tab type to OrderModel.
 * handleOrderAction maps an order's status to a view call. The view then calls postComment or
 * receiveOrder; both show a loading view, hand their subscription to addSubscribe, and on success
 * either refresh one row or reload the list from page 1.
 */
package com.baijiayun.zywx.module_order.mvp.presenter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.zywx.module_order.bean.OrderData;
import com.baijiayun.zywx.module_order.config.OrderConstant;
import com.baijiayun.zywx.module_order.mvp.contranct.OrderContract;
import com.baijiayun.zywx.module_order.mvp.model.OrderModel;

import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.template.multirefresh.ListPresenter;

/**
 * Presenter of the order list: pages of one status tab, and the action button of an order (pay an
 * unpaid order, confirm receipt of a shipped one, comment on a completed one).
 */
public class OrderPresenter extends ListPresenter<OrderData, ListItemResult<OrderData>, OrderContract.OrderView, OrderModel> {

    public OrderPresenter(OrderContract.OrderView view) {
        super(view);
        // mModel is assigned after super(view) returns, so it is still null while the base
        // constructor runs.
        mModel = new OrderModel();
    }

    @Override
    public Observable<ListItemResult<OrderData>> getListObservable(int page, int type) {
        return mModel.getOrderList(page, type);
    }

    public void handleOrderAction(int orderStatus, OrderData data, int position) {
        // Any other status, or a completed order that is already commented, does nothing.
        switch (orderStatus) {
            case OrderConstant.ORDER_TYPE_UN_PAY:
                // Passes the stored price, number and pay type, so the view can start payment
                // without another request.
                mView.payOrder(data.getOrder_price(), data.getShop_id(), data.getOrder_number(), data.getPay_type(), data.getShop_type());
                break;
            case OrderConstant.ORDER_TYPE_PAYED:
                // The order id goes in the view's index argument, which receiveOrder later sends
                // as the id.
                mView.showReceiveOrder(position, data.getOrder_id());
                break;
            case OrderConstant.ORDER_TYPE_COMPLETE:
                // For example, isEvaluate 1 skips the dialog, while 0 or a missing value opens it
                // with the shop_type as the comment type.
                if (!data.isEvaluate()) {
                    mView.showCommentDialog(position, data.getOrder_id(), data.getShop_type());
                }
                break;
        }
    }

    public void postComment(String content, int ratingValue, int position, int orderId, int type) {
        HttpManager.newInstance().commonRequest(mModel.postComment(orderId, content, ratingValue, type), new BJYNetObserver<Result>() {
            @Override
            public void onPreRequest() {
                // Loading is shown before the request; both success and failure close it.
                mView.showLoadV();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registered with the base presenter, which holds the request's Disposable.
                addSubscribe(d);
            }

            @Override
            public void onSuccess(Result result) {
                mView.closeLoadV();
                // Refreshes only the one row; the list is not reloaded.
                mView.refreshItemCommented(position);
            }

            @Override
            public void onFail(ApiException e) {
                mView.closeLoadV();
                // Shows the error text as a toast and leaves the list unchanged.
                mView.showToastMsg(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * index is the order id; after the receipt is confirmed the list loads again from page 1.
     */
    public void receiveOrder(int position, int index) {
        HttpManager.newInstance().commonRequest(mModel.receiveOrder(index), new BJYNetObserver<Result>() {
            @Override
            public void onPreRequest() {
                mView.showLoadV();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscribe(d);
            }

            @Override
            public void onSuccess(Result result) {
                mView.closeLoadV();
                // Reloads the whole list, unlike postComment, which refreshes a single row.
                getList(true);
            }

            @Override
            public void onFail(ApiException e) {
                mView.closeLoadV();
                mView.showToastMsg(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
