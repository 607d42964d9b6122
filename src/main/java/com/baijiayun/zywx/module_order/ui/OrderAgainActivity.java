/*
 * Confirms and places an order for one shop item, or hands an order that already exists straight
 * on to payment. When an order number is given, only that order is fetched and then paid; nothing
 * else on the page is set up. Otherwise the item is loaded first, which gives the title and price
 * and then the coupon list, and a tap on the action places the order. All calls go through
 * request() and the inner Call class, which put each subscription in mDisposables and show backend
 * failures as toasts. onDestroy clears mDisposables.
 */
package com.baijiayun.zywx.module_order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BaseObserver;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.basic.utils.StringUtils;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.rxbus.RxBus;
import com.baijiayun.rxbus.taskBean.RxOrderMessage;
import com.baijiayun.zywx.module_order.R;
import com.baijiayun.zywx.module_order.adapter.CouponUseSelectListAdapter;
import com.baijiayun.zywx.module_order.api.OrderApiService;
import com.baijiayun.zywx.module_order.bean.CouponInfoBean;
import com.baijiayun.zywx.module_order.bean.OrderData;
import com.google.gson.JsonObject;
import com.nj.baijiayun.basic.utils.EventBusHelper;

import java.util.List;

/**
 * Confirms an order ("/order/again"; extras "shop_type", "shop_id", and "name"/"phone" of a
 * face-to-face sign-up): shows the item and its price, lets the user pick one of her usable
 * coupons and places the order. A free order is done at once (RxOrderMessage 333, "pay_success");
 * one with a price is paid in PayOrderActivity, as is an existing order handed as "orderNumber".
 */
public class OrderAgainActivity extends AppCompatActivity {
    /**
     * Holds every pending subscription, so that onDestroy can cancel them all at once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final OrderApiService mService = HttpManager.newInstance().getService(OrderApiService.class);
    private CouponUseSelectListAdapter mCouponAdapter;
    private TextView mTitleTxt, mPriceTxt;
    /**
     * mPrice comes from the shop info and is 0 until that call answers. mSelected is an adapter
     * position in the coupon list, or -1 for no coupon.
     */
    private int mShopType, mShopId, mPrice, mSelected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_order_again);
        ((TopBarView) findViewById(R.id.topbarview)).setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                onBackPressed();
            }
        });
        // If this extra is present, the views below are never looked up, so mTitleTxt, mPriceTxt
        // and mCouponAdapter stay null on that path.
        String orderNumber = getIntent().getStringExtra("orderNumber");
        if (!StringUtils.isEmpty(orderNumber)) {
            request(mService.getOrderByNumber(orderNumber), new Call<Result<OrderData>>() {
                @Override
                public void onSuccess(Result<OrderData> result) {
                    pay(result.getData());
                }
            });
            // Without this return, the page would also load the shop info and wire a second order
            // flow for an order that already exists.
            return;
        }
        // A missing shop_type defaults to 1 and a missing shop_id to 0, and both are sent to
        // getShopInfo and createOrder unchanged.
        mShopType = getIntent().getIntExtra("shop_type", 1);
        mShopId = getIntent().getIntExtra("shop_id", 0);
        mTitleTxt = findViewById(R.id.order_title);
        mPriceTxt = findViewById(R.id.order_pay);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCouponAdapter = new CouponUseSelectListAdapter(this);
        mCouponAdapter.setEnable(true);
        mCouponAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener<CouponInfoBean.CouponBean>() {
            @Override
            public void onItemClick(int position, View view, CouponInfoBean.CouponBean item) {
                // A second tap on the picked coupon leaves the order without one.
                int last = mSelected;
                // For example, with mSelected 2, a tap on 2 gives -1 and a tap on 4 gives 4.
                mSelected = position == mSelected ? -1 : position;
                // Both the new position and the old one are passed, so the adapter receives the
                // row that lost the mark as well as the row that gained it.
                mCouponAdapter.setSelection(mSelected, last);
                showPrice();
            }
        });
        recyclerView.setAdapter(mCouponAdapter);
        findViewById(R.id.action_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
        request(mService.getShopInfo(mShopType, mShopId), new Call<Result<JsonObject>>() {
            @Override
            public void onSuccess(Result<JsonObject> result) {
                // This expects data to hold an "info" object; if it is missing, the callback fails
                // on null.
                JsonObject info = result.getData().getAsJsonObject("info");
                // Items carry either "title" or "name", and "name" is read when "title" is absent.
                mTitleTxt.setText(info.get(info.has("title") ? "title" : "name").getAsString());
                // The backend charges a VIP the VIP price where the item has one.
                boolean vip = AppUserInfoHelper.getInstance().getUserInfo().isVip() && info.has("vip_price");
                // For a non-VIP user, or an item without "vip_price", the plain "price" is used.
                mPrice = info.get(vip ? "vip_price" : "price").getAsInt();
                showPrice();
                // Coupons are loaded only after the price is known, so a coupon tap never
                // discounts an unset price. A missing classify_id is sent as "0".
                loadCoupons(info.has("classify_id") ? info.get("classify_id").getAsString() : "0");
            }
        });
    }

    private void loadCoupons(String classifyId) {
        request(mService.getUsableCoupons(classifyId), new Call<Result<List<CouponInfoBean.CouponBean>>>() {
            @Override
            public void onSuccess(Result<List<CouponInfoBean.CouponBean>> result) {
                // Loading the list does not change mSelected, so the order stays without a coupon
                // until the user taps one.
                mCouponAdapter.addAll(result.getData(), true);
            }
        });
    }

    private void showPrice() {
        // The coupon's account is subtracted and the result is floored at zero. For example, 5000
        // with an 800 coupon gives 4200, and 5000 with a 6000 coupon gives 0.
        int price = mSelected == -1 ? mPrice : Math.max(0, mPrice - mCouponAdapter.getItem(mSelected).getAccount());
        mPriceTxt.setText(getString(R.string.common_price_format, PriceUtil.getCommonPrice(price)));
    }

    private void placeOrder() {
        // The coupon id is null when no coupon is picked, and it is passed to createOrder as null.
        Integer couponId = mSelected == -1 ? null : mCouponAdapter.getItem(mSelected).getId();
        request(mService.createOrder(mShopType, mShopId, couponId, getIntent().getStringExtra("name"),
                getIntent().getStringExtra("phone")), new Call<Result<OrderData>>() {
            @Override
            public void onSuccess(Result<OrderData> result) {
                // The backend's order_price decides the branch, not the price shown on the page.
                // Any price above zero goes to payment.
                if (result.getData().getOrder_price() > 0) {
                    pay(result.getData());
                    return;
                }
                // For a free order, success is announced on both RxBus and EventBusHelper before
                // the page closes.
                RxBus.getInstanceBus().post(new RxOrderMessage(333, 0, mShopType));
                EventBusHelper.get().with("pay_success").postValue(true);
                finish();
            }
        });
    }

    /**
     * Opens the payment of an unpaid order as the order list does, in place of this page.
     */
    private void pay(OrderData order) {
        Intent intent = new Intent(this, PayOrderActivity.class);
        intent.putExtra("orderNum", order.getOrder_number());
        intent.putExtra("orderPrice", order.getOrder_price());
        intent.putExtra("PayType", order.getPay_type());
        intent.putExtra("shopId", order.getShop_id());
        intent.putExtra("shopType", String.valueOf(order.getShop_type()));
        startActivity(intent);
        // This page finishes, so going back from payment does not return to it.
        finish();
    }

    /**
     * Every call goes through here so that Call.onSubscribe records its disposable.
     */
    private <T> void request(Observable<T> call, Call<T> observer) {
        HttpManager.newInstance().commonRequest(call, observer);
    }

    /**
     * A call of this page: a refusal of the backend shows as a toast and the page stays.
     */
    private abstract class Call<T> extends BaseObserver<T> {
        @Override
        public void onSubscribe(Disposable d) {
            // This runs before any result arrives, so even a call still in flight is cancelled by
            // onDestroy.
            mDisposables.add(d);
        }

        @Override
        public void onFail(ApiException e) {
            // Nothing is reset on failure, so the same coupon choice can be sent again with
            // another tap.
            Toast.makeText(OrderAgainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {
        }
    }

    @Override
    protected void onDestroy() {
        // This disposes the calls that are still running, so no callback touches the views of a
        // destroyed page.
        mDisposables.clear();
        super.onDestroy();
    }
}
