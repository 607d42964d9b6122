/*
 * Shows an order's number and price from the extras and, on a tap, asks the backend for that
 * order's payment. Each tap reads the pay type again and sends a new request, whose disposable
 * goes into mDisposables. onDestroy clears mDisposables.
 */
package com.baijiayun.zywx.module_order.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BaseObserver;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.zywx.module_order.R;
import com.baijiayun.zywx.module_order.api.OrderApiService;

/**
 * Pays an unpaid order (extras "orderNum", "orderPrice", "PayType", "shopId", "shopType"): asks the
 * backend for the payment of the chosen kind (PayType 1 Alipay, else WeChat). The payment apps are
 * not part of this program, so the order stays unpaid here; the backend's answer is shown.
 */
public class PayOrderActivity extends AppCompatActivity {
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_pay_order);
        ((TopBarView) findViewById(R.id.topbarview)).setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                onBackPressed();
            }
        });
        // This is final because the click listener below reads it. A missing extra shows an empty
        // number and is sent as null.
        final String orderNum = getIntent().getStringExtra("orderNum");
        ((TextView) findViewById(R.id.order_num)).setText(orderNum);
        ((TextView) findViewById(R.id.order_pay)).setText(getString(R.string.common_price_format,
                PriceUtil.getCommonPrice(getIntent().getIntExtra("orderPrice", 0))));
        findViewById(R.id.action_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing PayType defaults to 1, the Alipay call.
                pay(orderNum, getIntent().getIntExtra("PayType", 1));
            }
        });
    }

    private void pay(String orderNum, int payType) {
        OrderApiService service = HttpManager.newInstance().getService(OrderApiService.class);
        // Any PayType other than 1, including 0 and unknown values, takes the WeChat call.
        Observable<Result> payment = payType == 1 ? service.payByAlipay(orderNum) : service.payByWechat(orderNum);
        HttpManager.newInstance().commonRequest(payment, new BaseObserver<Result>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
            }

            @Override
            public void onSuccess(Result result) {
                // Even a successful answer only shows this message, and the page stays open.
                Toast.makeText(PayOrderActivity.this, getString(R.string.order_pay_unfinished), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(ApiException e) {
                Toast.makeText(PayOrderActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This cancels any payment request still in flight.
        mDisposables.clear();
        super.onDestroy();
    }
}
