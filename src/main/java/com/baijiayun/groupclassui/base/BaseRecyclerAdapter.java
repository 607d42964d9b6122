/*
 * Shows one list as the rows of a RecyclerView, every row inflated from the same layout.
 * onBindViewHolder hands the item at each position to convert. The data methods change mData and
 * send the matching notification so the view stays in step.
 */
package com.baijiayun.groupclassui.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list, one layout per row, bound by the subclass in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    private final int layoutId;
    /**
     * Never null: it starts empty, and setData replaces null with a new empty list.
     */
    private List<T> mData = new ArrayList<>();

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    /**
     * Subclasses that handle touches on their rows themselves return false.
     */
    protected boolean isEnableListener() {
        return true;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public List<T> getData() {
        // Returns the live list; changes made through it send no notification.
        return mData;
    }

    public void setData(List<T> data) {
        // Keeps the caller's list itself rather than a copy.
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void addData(List<T> items) {
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        if (position < 0 || position >= mData.size()) return;
        mData.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows that shifted up. For example, removing position 2 of 5 leaves 4 rows,
        // and rows 2 and 3 are rebound.
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void removeData(T item) {
        // indexOf finds the first equal item; a missing item gives -1, which the bounds check
        // ignores.
        removeData(mData.indexOf(item));
    }

    public void removeData(List<T> items) {
        // Removes every equal item, not just the first one.
        mData.removeAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
