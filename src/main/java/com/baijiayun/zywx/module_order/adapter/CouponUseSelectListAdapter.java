/*
 * Binds coupons into selectable cards, with an adapter-wide enabled flag and a single selected
 * position. setSelection stores the new position and refreshes both the new and the previous rows,
 * so only one card shows as chosen. The enabled flag switches each card's enabled state, and the
 * colour state lists set in the view holder recolour the name and price to match. The validity
 * period comes from fixed start/end dates or from the expiry time and a day count.
 */
package com.baijiayun.zywx.module_order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.basic.utils.TimeUtils;
import com.baijiayun.zywx.module_order.R;
import com.baijiayun.zywx.module_order.bean.CouponInfoBean;

public class CouponUseSelectListAdapter extends CommonRecyclerAdapter<CouponInfoBean.CouponBean, CouponUseSelectListAdapter.CouponViewHolder> {

    /**
     * Index of the chosen coupon; -1 means nothing is selected.
     */
    private int mSelectedPosition = -1;

    /**
     * Applies to every row at once; it defaults to false, so cards bind as disabled until
     * setEnable(true).
     */
    private boolean enable;

    public CouponUseSelectListAdapter(Context context) {
        super(context);
    }

    @Override
    protected CouponViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.order_item_coupon_select_dialog, null);
        return new CouponViewHolder(view,mContext);
    }

    @Override
    protected void onBindViewHolder(CouponViewHolder holder, CouponInfoBean.CouponBean model, int position) {
        holder.titleTxt.setText(model.getName());
        holder.typeDescTxt.setText(mContext.getString(R.string.common_coupon_course_type, model.getClassfiy_name()));
        holder.priceTxt.setText(PriceUtil.getYuanPrice(model.getAccount()));
        // valid_type 2 shows the fixed validity window from valid_start to valid_end. Every other
        // type shows a window ending at expire_at, whose start is computed by TimeUtils.getDate
        // from expire_at with -valid_day.
        if (model.getValid_type() == 2) {
            holder.periodTxt.setText(mContext.getString(R.string.common_date_period, TimeUtils.getDate(model.getValid_start()), TimeUtils.getDate(model.getValid_end())));
        } else {
            holder.periodTxt.setText(mContext.getString(R.string.common_date_period, TimeUtils.getDate(model.getExpire_at(), -model.getValid_day()), TimeUtils.getDate(model.getExpire_at())));
        }

        holder.itemView.setEnabled(enable);
        // When enabled, only the row at mSelectedPosition gets the common_coupon_normal background
        // and the chosen icon; the rest get the pink background and the unchosen icon. When
        // disabled, the background is not set and every row shows the chosen icon.
        if (enable) {
            holder.itemView.setBackgroundResource(mSelectedPosition == position ? R.drawable.common_coupon_normal : R.drawable.common_conpon_pink);
            holder.selectImg.setImageResource(mSelectedPosition == position ? R.drawable.order_coupon_choose : R.drawable.order_coupon_unchoose);
        } else {
            holder.selectImg.setImageResource(R.drawable.order_coupon_choose);
        }

        // These setEnabled calls drive the colour state lists installed in CouponViewHolder.
        holder.priceTxt.setEnabled(enable);
        holder.titleTxt.setEnabled(enable);
        holder.priceSymbolTxt.setEnabled(enable);

    }


    /**
     * The caller supplies the previous position; the selected row is refreshed only when the
     * selection is not -1, but the previous row is always refreshed.
     */
    public void setSelection(int selectedPosition, int previousPosition) {
        this.mSelectedPosition = selectedPosition;
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        notifyItemChanged(previousPosition);
    }

    /**
     * Only stores the flag and triggers no rebind; rows pick it up on their next bind.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }


    static class CouponViewHolder extends RecyclerView.ViewHolder {

        TextView titleTxt;
        TextView typeDescTxt;
        TextView priceSymbolTxt;
        TextView priceTxt;
        ImageView selectImg;
        TextView periodTxt;

        public CouponViewHolder(View view,Context context) {
            super(view);
            titleTxt = (TextView) view.findViewById(R.id.coupon_name_txt);
            priceTxt = (TextView) view.findViewById(R.id.coupon_price_txt);
            typeDescTxt = (TextView) view.findViewById(R.id.coupon_type_desc_txt);
            selectImg = (ImageView) view.findViewById(R.id.coupon_select_img);
            priceSymbolTxt = (TextView) view.findViewById(R.id.coupon_price_symbol_txt);
            periodTxt = (TextView) view.findViewById(R.id.coupon_period_txt);

            // Colour selectors on the price, price symbol and name, so setEnabled in
            // onBindViewHolder changes their colours without explicit colour calls.
            priceSymbolTxt.setTextColor(context.getResources().getColorStateList(R.color.common_coupon_price_color_selector));
            priceTxt.setTextColor(context.getResources().getColorStateList(R.color.common_coupon_price_color_selector));
            titleTxt.setTextColor(context.getResources().getColorStateList(R.color.common_coupon_name_color_selector));
        }
    }
}
