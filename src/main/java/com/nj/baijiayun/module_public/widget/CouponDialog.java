/*
 * Bottom dialog that lists coupons and lets the user claim one by tapping it. The constructor
 * sizes the window from the coupon count and fills a vertical list through CouponAdapter. A tap
 * calls claimCoupon, which sends a request for that coupon's id and hands the reply to
 * CouponGetCallback. That callback reads the package-private adapter and context fields to toast
 * and refresh the row.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nj.baijiayun.basic.rxlife.RxLife;
import com.nj.baijiayun.basic.utils.DensityUtils;
import com.nj.baijiayun.basic.widget.dialog.BaseBottomDialog;
import com.nj.baijiayun.lib_http.manager.HttpManager;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.adapter.CouponAdapter;
import com.nj.baijiayun.module_public.bean.PublicCouponBean;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.SpaceItemDecoration;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CouponDialog extends BaseBottomDialog {
    /**
     * Package-private so CouponGetCallback can refresh a single row after a claim.
     */
    CouponAdapter adapter;
    Context context;

    private List<PublicCouponBean> coupons;

    public CouponDialog(@NonNull Context context, List<PublicCouponBean> coupons) {
        super(context);
        setContentView(R.layout.public_dialog_coupon);
        this.context = context;
        this.coupons = coupons;
        findViewById(R.id.iv_close).setOnClickListener(view -> CouponDialog.this.dismiss());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height grows with the list for up to three coupons: two coupons give 69 + 102 * 2 =
        // 273 dp.
        if (this.coupons.size() <= 3) {
            params.height = DensityUtils.dpToPx(69 + 102 * this.coupons.size());
        } else {
            // From four coupons on, the height is capped at 375 dp and the list scrolls; four
            // coupons would otherwise need 477 dp.
            params.height = DensityUtils.dpToPx(375.0F);
        }
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        initList();
    }

    private void initList() {
        RecyclerView rcvCoupon = findViewById(R.id.rv_coupon);
        adapter = new CouponAdapter(context);
        rcvCoupon.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rcvCoupon.addItemDecoration(SpaceItemDecoration.create().setSpace(21).setIncludeEdge(false));
        rcvCoupon.setAdapter(adapter);
        if (adapter != null)
            adapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<PublicCouponBean>) (holder, position, itemView, item) -> {
                // The item is taken from the adapter by position, so it is the same object that
                // the callback later changes.
                PublicCouponBean coupon = adapter.getItem(position);
                claimCoupon(coupon, position);
            });
        adapter.addAll(coupons);
    }

    private void claimCoupon(PublicCouponBean coupon, int position) {
        if (coupon.isCanGet()) {
            CouponApi couponService = HttpManager.getInstance().getClient().create(CouponApi.class);
            // Coupons that cannot be claimed send no request. The context is cast to
            // LifecycleOwner, so the dialog must be built with a context that implements that
            // interface, or the cast throws ClassCastException.
            couponService.getCoupon(coupon.getId())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .as(RxLife.bindLifecycle((android.arch.lifecycle.LifecycleOwner) context))
                    .subscribe(new CouponGetCallback(this, coupon, position));
        }
    }
}
