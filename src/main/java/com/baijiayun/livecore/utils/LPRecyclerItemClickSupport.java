/*
 * Keeps at most one click helper per RecyclerView in a static weak map. addTo returns the live
 * helper or builds a new one, and a new helper registers a child attach listener on the view.
 * removeFrom drops the map entry and unregisters that listener. Each helper builds one click
 * listener and one long-click listener, and both are shared by all of its children.
 */
package com.baijiayun.livecore.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item click and long-click listeners for a RecyclerView, set on each child as it is attached.
 */
public class LPRecyclerItemClickSupport {
    final RecyclerView mRecyclerView;
    OnItemClickListener mOnItemClickListener;
    OnItemLongClickListener mOnItemLongClickListener;
    final View.OnClickListener mOnClickListener;
    final View.OnLongClickListener mOnLongClickListener;
    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener;

    private LPRecyclerItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mOnClickListener = new RecyclerItemClickListener(this);
        mOnLongClickListener = new RecyclerItemLongClickListener(this);
        mAttachListener = new RecyclerChildAttachListener(this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * Keys and values are both weak, so the map by itself keeps neither a RecyclerView nor its
     * helper alive; if the helper has been collected, addTo builds a fresh one.
     */
    private static final java.util.Map<RecyclerView, java.lang.ref.WeakReference<LPRecyclerItemClickSupport>> SUPPORTS = new java.util.WeakHashMap<>();

    public static LPRecyclerItemClickSupport addTo(RecyclerView view) {
        java.lang.ref.WeakReference<LPRecyclerItemClickSupport> ref = SUPPORTS.get(view);
        LPRecyclerItemClickSupport support = ref == null ? null : ref.get();
        if (support == null) {
            support = new LPRecyclerItemClickSupport(view);
            SUPPORTS.put(view, new java.lang.ref.WeakReference<>(support));
        }
        return support;
    }

    /**
     * Returns the removed helper, or null when none was registered or it was already collected; in
     * that case no listener is unregistered.
     */
    public static LPRecyclerItemClickSupport removeFrom(RecyclerView view) {
        java.lang.ref.WeakReference<LPRecyclerItemClickSupport> ref = SUPPORTS.remove(view);
        LPRecyclerItemClickSupport support = ref == null ? null : ref.get();
        if (support != null) {
            view.removeOnChildAttachStateChangeListener(support.mAttachListener);
        }
        return support;
    }

    /**
     * Returns this for chaining; passing null clears the listener.
     */
    public LPRecyclerItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public LPRecyclerItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
