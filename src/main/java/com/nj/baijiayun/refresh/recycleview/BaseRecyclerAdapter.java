/*
 * Holds a list's items and binds them: typed holders get their item through bind, and the shared
 * item click listener is attached unless the holder handles root clicks itself. Subclasses supply
 * onCreateViewHolder, and every data change here ends in notifyDataSetChanged.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected final Context context;
    protected final List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void addAll(List<? extends T> list) {
        addAll(list, false);
    }

    /**
     * refresh: replace the items instead of appending.
     */
    public void addAll(List<? extends T> list, boolean refresh) {
        if (refresh) items.clear();
        // A null list adds nothing, so a refresh with null just empties the list.
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        // The live list is returned; changes made through it show only after a notify call.
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        T item = items.get(position);
        boolean ownClick = false;
        if (holder instanceof BaseMultipleTypeViewHolder) {
            BaseMultipleTypeViewHolder<T> typed = (BaseMultipleTypeViewHolder<T>) holder;
            typed.bind(item, position, this);
            // Holders that are not BaseMultipleTypeViewHolder get no bind call here.
            ownClick = typed.isNeedClickRootItemViewInHolder();
        }
        if (onItemClickListener != null && !ownClick) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, so a click after items have moved reports
                // the item's current place; NO_POSITION, such as during a removal, is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) onItemClickListener.onItemClick(holder, pos, v, items.get(pos));
            });
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(BaseViewHolder holder, int position, View view, T item);
    }
}
