/*
 * Linear layout manager that reports it cannot scroll vertically, so a RecyclerView using it
 * leaves vertical scrolling to its parent.
 */
package com.baijiayun.basic.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager for a list nested in a scroll view: the outer view scrolls, the list does not.
 */
public class NestedLinearLayoutManager extends LinearLayoutManager {

    public NestedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // Horizontal scrolling is not overridden and still follows the orientation given to the
        // constructor.
        return false;
    }
}
