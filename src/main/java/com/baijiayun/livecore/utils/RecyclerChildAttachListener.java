/*
 * Wires item clicks into RecyclerView rows. When a child view attaches, it gets the support
 * object's shared click and long-click listeners, each only if the matching item listener is set
 * at that moment.
 */
package com.baijiayun.livecore.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class RecyclerChildAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    final LPRecyclerItemClickSupport support;

    RecyclerChildAttachListener(LPRecyclerItemClickSupport support) {
        this.support = support;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (support.mOnItemClickListener != null) {
            view.setOnClickListener(support.mOnClickListener);
        }
        if (support.mOnItemLongClickListener != null) {
            view.setOnLongClickListener(support.mOnLongClickListener);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }
}
