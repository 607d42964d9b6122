/*
 * A RecyclerView with only the XML constructor, so it can be inflated from a layout but not built
 * in code from a Context alone.
 */
package com.baijiayun.zywx.module_course.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of the live schedule: rows grouped by day (see GroupItemDecoration).
 */
public class GroupRecyclerView extends RecyclerView {

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tells the adapter, if one is set, that its data changed.
     */
    public void notifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
