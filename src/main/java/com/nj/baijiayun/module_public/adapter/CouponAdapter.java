/*
 * Binds coupon beans into rows inflated from public_item_coupon. The amount and spending threshold
 * are formatted as text, and both the claim button's label and its enabled state follow isCanGet.
 */
package com.nj.baijiayun.module_public.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.bean.PublicCouponBean;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

/**
 * One row per coupon: amount, title, condition, and whether it can still be claimed.
 */
public class CouponAdapter extends BaseRecyclerAdapter<PublicCouponBean> {
    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.public_item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        PublicCouponBean coupon = getItem(position);
        // The amount is shown exactly as the server sent it, e.g. "10" becomes "¥10"; a null
        // amount would print as "¥null".
        holder.setText(R.id.tv_coupon_amount, "¥" + coupon.getAmount());
        holder.setText(R.id.tv_coupon_title, coupon.getTitle());
        // The threshold is wrapped the same way, e.g. fullAmount "100" gives "满100可用".
        holder.setText(R.id.tv_coupon_condition, "满" + coupon.getFullAmount() + "可用");
        holder.setText(R.id.tv_coupon_get, context.getString(coupon.isCanGet() ? R.string.public_coupon_get : R.string.public_coupon_got));
        // A coupon that can no longer be claimed gets a disabled button. Because rows are reused,
        // both the label and the state must be set on every bind.
        holder.getView(R.id.tv_coupon_get).setEnabled(coupon.isCanGet());
        super.onBindViewHolder(holder, position);
    }
}
