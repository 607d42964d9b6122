/*
 * Wraps the layout pass of a vertical LinearLayoutManager so that an index error is printed
 * instead of crashing.
 */
package com.baijiayun.groupclassui.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that swallows the "inconsistency detected" error RecyclerView
 * throws when its data changes during a layout pass.
 */
public class LinearLayoutWrapManager extends LinearLayoutManager {

    public LinearLayoutWrapManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; that layout pass is dropped after printing the
        // trace, and any other exception still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
