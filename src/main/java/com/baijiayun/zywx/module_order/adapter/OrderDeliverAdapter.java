/*
 * Lists delivery-tracking entries, showing each entry's action text above its creation time
 * exactly as the DeliveryInfo provides them.
 */
package com.baijiayun.zywx.module_order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.zywx.module_order.R;
import com.baijiayun.zywx.module_order.bean.DeliveryInfo;

public class OrderDeliverAdapter extends CommonRecyclerAdapter<DeliveryInfo, OrderDeliverAdapter.ViewHolder> {

    public OrderDeliverAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.order_recycler_item_deliver, null);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, DeliveryInfo model, int position) {
        // Both fields are shown raw, with no date formatting, unlike the order list's created_at.
        holder.descTv.setText(model.getOrder_action());
        holder.timeTv.setText(model.getCreated_at());
    }

    /**
     * Holds the two text views looked up once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView descTv;
        TextView timeTv;

        public ViewHolder(View view) {
            super(view);
            descTv = (TextView) view.findViewById(R.id.tv_desc);
            timeTv = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
