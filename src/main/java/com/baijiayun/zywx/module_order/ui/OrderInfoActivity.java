/*
 * Shows one order, fetched by the "orderId" extra, together with its list of delivery steps. The
 * cover image comes from the "courseImag" extra and is drawn at once, while the rest waits for
 * getOrderInfo and is filled in by showOrder. The request's disposable goes into mDisposables, and
 * onDestroy clears it.
 */
package com.baijiayun.zywx.module_order.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BaseObserver;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_order.R;
import com.baijiayun.zywx.module_order.adapter.OrderDeliverAdapter;
import com.baijiayun.zywx.module_order.api.OrderApiService;
import com.baijiayun.zywx.module_order.bean.OrderData;
import com.baijiayun.zywx.module_order.helper.OrderStatusHelper;

/**
 * Order detail (extras "orderId", "courseImag"): the order's goods, number, status, price and its
 * delivery steps.
 */
public class OrderInfoActivity extends AppCompatActivity {
    /**
     * Holds the single order request, so that onDestroy can cancel it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private TextView mTitleTxt, mNumTxt, mStatusTxt, mPriceTxt;
    private OrderDeliverAdapter mDeliverAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_order_info);
        ((TopBarView) findViewById(R.id.topbarview)).setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                onBackPressed();
            }
        });
        // The image is drawn from the extra without waiting for the order, so it appears even if
        // the request fails.
        GlideManager.getInstance().setCommonPhoto((ImageView) findViewById(R.id.course_img), this,
                getIntent().getStringExtra("courseImag"), false);
        mTitleTxt = findViewById(R.id.order_title);
        mNumTxt = findViewById(R.id.order_num);
        mStatusTxt = findViewById(R.id.status_tv);
        mPriceTxt = findViewById(R.id.order_pay);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDeliverAdapter = new OrderDeliverAdapter(this);
        recyclerView.setAdapter(mDeliverAdapter);
        // A missing orderId is sent as 0.
        HttpManager.newInstance().commonRequest(HttpManager.newInstance().getService(OrderApiService.class)
                .getOrderInfo(getIntent().getIntExtra("orderId", 0)), new BaseObserver<Result<OrderData>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
            }

            @Override
            public void onSuccess(Result<OrderData> result) {
                // This expects data to be non-null; showOrder reads it without a check.
                showOrder(result.getData());
            }

            @Override
            public void onFail(ApiException e) {
                // On failure only a toast is shown, and the views keep their layout defaults.
                Toast.makeText(OrderInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showOrder(OrderData order) {
        mTitleTxt.setText(order.getShop_name());
        mNumTxt.setText(order.getOrder_number());
        // OrderStatusHelper turns pay_states into the visible status text.
        mStatusTxt.setText(OrderStatusHelper.getStatusName(this, order.getPay_states()));
        // The price goes through the same PriceUtil format that OrderAgainActivity and
        // PayOrderActivity use.
        mPriceTxt.setText(getString(R.string.common_price_format, PriceUtil.getCommonPrice(order.getOrder_price())));
        // The delivery list goes straight to the adapter, with the same true flag used for the
        // coupon and address lists.
        mDeliverAdapter.addAll(order.getDelivery_list(), true);
    }

    @Override
    protected void onDestroy() {
        // This cancels the order request if it is still running.
        mDisposables.clear();
        super.onDestroy();
    }
}
