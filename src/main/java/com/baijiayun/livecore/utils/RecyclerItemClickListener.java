/*
 * Forwards a row click to the support object's item click listener. It passes the RecyclerView,
 * the row's adapter position from its view holder, and the clicked view.
 */
package com.baijiayun.livecore.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class RecyclerItemClickListener implements View.OnClickListener {
    final LPRecyclerItemClickSupport support;

    RecyclerItemClickListener(LPRecyclerItemClickSupport support) {
        this.support = support;
    }

    @Override
    public void onClick(View v) {
        if (support.mOnItemClickListener != null) {
            RecyclerView.ViewHolder holder = support.mRecyclerView.getChildViewHolder(v);
            support.mOnItemClickListener.onItemClicked(support.mRecyclerView, holder.getAdapterPosition(), v);
        }
    }
}
