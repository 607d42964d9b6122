/*
 * RecyclerView adapter base over a list of items: subclasses create holders and bind each item.
 * This class tags every row view with its holder and gives it one shared click listener. The
 * listener turns a tapped view back into an adapter position, and the default one looks up the
 * item and calls the OnItemClickListener. addAll and clear change the list and refresh the whole
 * view.
 */
package com.baijiayun.basic.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mItems: subclasses make and bind the holders; a tap on a row reaches
 * onClickListener, which by default hands the row's item to the OnItemClickListener.
 */
public abstract class CommonRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mItems = new ArrayList<>();
    protected OnItemClickListener<T> onItemClickListener;
    /**
     * A subclass can replace this to handle taps itself; it can also go on a child view inside a
     * row, as long as that view is tagged with the row's holder.
     */
    protected OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(int position, View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, view, getItem(position));
            }
        }
    };

    public CommonRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    protected abstract VH onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(VH holder, T item, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = onCreateDefaultViewHolder(parent, viewType);
        // The holder as tag is what OnClickListener reads to find the row's position.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(onClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The framework calls this overload; the subclass overload receives the item already
        // looked up.
        onBindViewHolder(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public List<T> getItems() {
        // This is the live list: changes made through it need a notify call to show.
        return mItems;
    }

    public void addAll(List<T> items) {
        addAll(items, false);
    }

    /**
     * Adds items at the end; with clearFirst the old items go first (a first page).
     */
    public void addAll(List<T> items, boolean clearFirst) {
        if (clearFirst) {
            mItems.clear();
        }
        if (items != null) {
            mItems.addAll(items);
        }
        // Redraws every row, not just the added range.
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, View view, T item);
    }

    /**
     * A click that knows the adapter position of the row whose view (or a view tagged with the
     * holder) was tapped; taps on unbound rows are dropped.
     */
    public abstract static class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Views not tagged with a holder are ignored.
            if (!(tag instanceof RecyclerView.ViewHolder)) {
                return;
            }
            // getAdapterPosition gives -1 for a row being removed or while a refresh is pending,
            // for example on a tap right after clear().
            int position = ((RecyclerView.ViewHolder) tag).getAdapterPosition();
            if (position >= 0) {
                onClick(position, v);
            }
        }

        public abstract void onClick(int position, View view);
    }
}
