/*
 * Shows header views before the rows of an inner adapter by shifting positions: the first
 * headers.size() positions are headers, and any other position p maps to inner position p minus
 * that count. A registered observer forwards the inner adapter's change events with the same
 * shift, so the wrapper stays in step with it.
 */
package com.nj.baijiayun.refresh.recycleview.extend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and puts header views above its items.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header view types run upward from Integer.MIN_VALUE, so the second header has type MIN_VALUE
     * + 1. This keeps them well apart from the small non-negative types of
     * BaseMultipleTypeRvAdapter.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private final List<View> headers = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> inner;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
        }
    };

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        // The observer is taken off the old adapter, so that adapter's events no longer reach this
        // wrapper.
        if (inner != null) inner.unregisterAdapterDataObserver(observer);
        inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        inner.registerAdapterDataObserver(observer);
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return TYPE_HEADER_BASE + position;
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The range check separates header types from inner types. A header that is still attached
        // to a parent is detached first, since a view can have only one parent.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
            View header = headers.get(viewType - TYPE_HEADER_BASE);
            if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
            // Headers need RecyclerView.LayoutParams; any other params are replaced with full
            // width and content height.
            if (header.getLayoutParams() == null || !(header.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers are fixed views, so nothing is bound for them.
        if (position >= headers.size()) inner.onBindViewHolder(holder, position - headers.size());
    }

    @Override
    public int getItemCount() {
        // Without an inner adapter, only the headers are counted.
        return headers.size() + (inner == null ? 0 : inner.getItemCount());
    }
}
