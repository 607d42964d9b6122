/*
 * Shows a paged, refreshable list of orders in a lazily loaded fragment driven by an
 * OrderPresenter. Tapping a row opens the order detail screen. A row's action buttons pass the
 * order status, the order and its position to the presenter's handleOrderAction. The OrderView
 * methods below carry out what those actions need: starting payment, collecting a comment,
 * confirming receipt, and marking a row as commented. The whole list reloads through initData when
 * RxBus delivers certain message codes.
 */
package com.baijiayun.zywx.module_order.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.DensityUtil;
import com.baijiayun.basic.utils.StringUtils;
import com.baijiayun.basic.widget.BJYDialogFactory;
import com.baijiayun.basic.widget.CommonLineDividerDecoration;
import com.baijiayun.basic.widget.dialog.CommentDialog;
import com.baijiayun.basic.widget.dialog.CommonMDDialog;
import com.baijiayun.rxbus.RxBus;
import com.baijiayun.rxbus.taskBean.RxMessageBean;
import com.baijiayun.rxbus.taskBean.RxOrderMessage;
import com.baijiayun.zywx.module_order.R;
import com.baijiayun.zywx.module_order.adapter.OrderItemAdapter;
import com.baijiayun.zywx.module_order.bean.OrderData;
import com.baijiayun.zywx.module_order.mvp.contranct.OrderContract;
import com.baijiayun.zywx.module_order.mvp.presenter.OrderPresenter;
import com.baijiayun.zywx.module_order.ui.OrderInfoActivity;
import com.baijiayun.zywx.module_order.ui.PayOrderActivity;

import www.baijiayun.zywx.module_common.template.multirefresh.MultiRefreshFragment;

public class OrderListFragment extends MultiRefreshFragment<OrderData, OrderPresenter> implements OrderContract.OrderView {

    @Override
    public boolean isLazyFragment() {
        return true;
    }

    /**
     * Adds 10dp padding above and below the list and a 5dp divider between rows.
     */
    @Override
    protected void initRecyclerViewStyle(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, false));
        recyclerView.setPadding(0, DensityUtil.dp2px(10), 0, DensityUtil.dp2px(10));
        recyclerView.addItemDecoration(new CommonLineDividerDecoration(mActivity, OrientationHelper.VERTICAL).setLineWidthDp(5));
    }

    @Override
    protected void registerListener() {
        // Base listeners are registered first. The adapter cast matches the OrderItemAdapter type
        // that getRecyclerAdapter creates.
        super.registerListener();
        ((OrderItemAdapter) mAdapter).setActionListener(new OrderItemAdapter.OnActionListener() {
            @Override
            public void onActionClick(int orderStatus, OrderData data, int position) {
                mPresenter.handleOrderAction(orderStatus, data, position);
            }
        });
        // Both subscriptions use this fragment as their key, and each one only triggers a full
        // reload through initData. Code 3401 for RxMessageBean and codes 333 or 444 for
        // RxOrderMessage are the only values acted on; all others are ignored.
        RxBus.getInstanceBus().registerRxBus(this, RxMessageBean.class, new Consumer<RxMessageBean>() {
            @Override
            public void accept(RxMessageBean rxMessageBean) throws Exception {
                if (rxMessageBean.getMessageType() == 3401) {
                    initData();
                }
            }
        });

        RxBus.getInstanceBus().registerRxBus(this, RxOrderMessage.class, new Consumer<RxOrderMessage>() {
            @Override
            public void accept(RxOrderMessage rxMessageBean) throws Exception {
                int actionType = rxMessageBean.getActionType();
                if (actionType == 333 || actionType == 444) {
                    initData();
                }
            }
        });

    }

    @Override
    protected OrderPresenter onCreatePresenter() {
        return new OrderPresenter(this);
    }

    @Override
    protected void onPageItemClick(int position, OrderData data) {
        jumpToDetail(data);
    }

    @Override
    public CommonRecyclerAdapter getRecyclerAdapter() {
        return new OrderItemAdapter(mActivity);
    }

    /**
     * Passes the order id and the cover image to the detail screen under the extras orderId and
     * courseImag.
     */
    private void jumpToDetail(OrderData data) {
        Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
        intent.putExtra("orderId", data.getOrder_id());
        intent.putExtra("courseImag", data.getCourse_cover());
        startActivity(intent);
    }

    /**
     * Extra keys are case-sensitive, so the pay type goes under PayType. shopType is sent as a
     * String while the other numbers are ints, so the pay screen has to read it with
     * getStringExtra.
     */
    @Override
    public void payOrder(int orderPrice, int shopId, String orderNum, int payType, int shopType) {
        Intent intent = new Intent(mActivity, PayOrderActivity.class);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("PayType", payType);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopType", String.valueOf(shopType));
        startActivity(intent);
    }

    private CommentDialog commentDialog;
    /**
     * Target of the open comment dialog. Each showCommentDialog call overwrites these values, and
     * they are read when the user commits.
     */
    private int commentPosition, commentOrderId, commentType;

    @Override
    public void showCommentDialog(int position, int orderId, int leixing) {
        // The dialog is built once and reused; its listener posts for the order of the latest call.
        commentPosition = position;
        commentOrderId = orderId;
        commentType = leixing;
        if (commentDialog == null) {
            commentDialog = BJYDialogFactory.buildCommentDialog(mActivity).setCommentCommitListener(new CommentDialog.CommentCommitListener() {
                @Override
                public void commentCommit(String content, int ratingValue) {
                    // Empty content only shows a toast and leaves the dialog open; the dialog is
                    // closed later in refreshItemCommented.
                    if (StringUtils.isEmpty(content)) {
                        showToastMsg("请输入评价内容！");
                    } else {
                        mPresenter.postComment(content, ratingValue, commentPosition, commentOrderId, commentType);

                    }
                }
            });
        }
        commentDialog.show();

    }

    /**
     * Dismisses the comment dialog if it is still showing. It then takes the updated order
     * returned by the adapter's notifyCommented and opens that order's detail page.
     */
    @Override
    public void refreshItemCommented(int position) {
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        OrderData data = ((OrderItemAdapter) mAdapter).notifyCommented(position);
        jumpToDetail(data);
    }

    /**
     * A new confirm dialog is built on each call. position and index are final so the listener can
     * read them. Only the positive button calls receiveOrder, and it then dismisses the dialog.
     */
    @Override
    public void showReceiveOrder(final int position, final int index) {
        final CommonMDDialog dialog = BJYDialogFactory.buildMDDialog(mActivity);
        dialog.setTitleTxt(R.string.common_tip)
                .setContentTxt(R.string.order_receive_tip)
                .setPositiveTxt(R.string.common_confirm)
                .setNegativeTxt(R.string.common_cancel)
                .setOnPositiveClickListener(new CommonMDDialog.OnPositiveClickListener() {
                    @Override
                    public void positiveClick() {
                        mPresenter.receiveOrder(position, index);
                        dialog.dismiss();
                    }
                }).show();
    }
}
