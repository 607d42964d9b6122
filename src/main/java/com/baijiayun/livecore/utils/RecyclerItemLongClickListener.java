/*
 * Forwards a row long click to the support object's item long-click listener with the
 * RecyclerView, adapter position and view. Its answer is returned as whether the event was
 * consumed, and false when no listener is set.
 */
package com.baijiayun.livecore.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class RecyclerItemLongClickListener implements View.OnLongClickListener {
    final LPRecyclerItemClickSupport support;

    RecyclerItemLongClickListener(LPRecyclerItemClickSupport support) {
        this.support = support;
    }

    @Override
    public boolean onLongClick(View v) {
        if (support.mOnItemLongClickListener != null) {
            RecyclerView.ViewHolder holder = support.mRecyclerView.getChildViewHolder(v);
            return support.mOnItemLongClickListener.onItemLongClicked(support.mRecyclerView, holder.getAdapterPosition(), v);
        }
        return false;
    }
}
