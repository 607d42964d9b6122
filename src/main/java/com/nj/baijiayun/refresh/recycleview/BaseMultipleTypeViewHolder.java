/*
 * Base for the holders of BaseMultipleTypeRvAdapter: the constructor inflates the layout into a
 * full-width FrameLayout, and BaseRecyclerAdapter calls bind, which records the model before
 * bindData draws it.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A holder that inflates its own layout (bindLayout) and binds one model type.
 */
public abstract class BaseMultipleTypeViewHolder<T> extends BaseViewHolder {
    private T clickModel;

    public BaseMultipleTypeViewHolder(ViewGroup parent) {
        super(new FrameLayout(parent.getContext()));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // bindLayout runs inside the superclass constructor, before subclass fields are set, so it
        // must not read them.
        LayoutInflater.from(parent.getContext()).inflate(bindLayout(), (ViewGroup) itemView, true);
    }

    public abstract int bindLayout();

    public abstract void bindData(T model, int position, BaseRecyclerAdapter adapter);

    /**
     * True when the holder handles clicks on its root view itself.
     */
    public boolean isNeedClickRootItemViewInHolder() {
        return false;
    }

    public T getClickModel() {
        return clickModel;
    }

    void bind(T model, int position, BaseRecyclerAdapter adapter) {
        // Set before bindData, so getClickModel inside bindData already returns this model.
        clickModel = model;
        bindData(model, position, adapter);
    }
}
