/*
 * Binds today's hot courses to item views. Each item shows its cover through GlideManager, its
 * title, and either a free label or a formatted price. The base adapter supplies mInflater,
 * mContext and the item for each position; this class only creates holders and fills them.
 */
package com.baijiayun.zywx.module_main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.bean.IndexDetonationData;

/**
 * Today's hot courses of the home list, in a horizontal row.
 */
public class DetonationAdapter extends CommonRecyclerAdapter<IndexDetonationData, DetonationAdapter.ViewHolder> {

    public DetonationAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root gets no layout params from its XML, so
        // the RecyclerView's layout manager supplies defaults.
        return new ViewHolder(mInflater.inflate(R.layout.main_item_detonation, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, IndexDetonationData data, int position) {
        GlideManager.getInstance().setCommonPhoto(holder.coverImg, mContext, data.getCourse_cover(), false);
        holder.titleTxt.setText(data.getTitle());
        // A price of 0 shows the free label. Any other value goes through PriceUtil.getCommonPrice
        // and into the price format string, so the raw int is never shown.
        holder.priceTxt.setText(data.getPrice() == 0 ? mContext.getString(R.string.common_price_free)
                : mContext.getString(R.string.common_price_format, PriceUtil.getCommonPrice(data.getPrice())));
    }

    /**
     * The three child views are looked up once when the holder is created, so binding does no view
     * searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImg;
        TextView titleTxt;
        TextView priceTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.detonation_img);
            titleTxt = itemView.findViewById(R.id.detonation_title_txt);
            priceTxt = itemView.findViewById(R.id.detonation_price_txt);
        }
    }
}
