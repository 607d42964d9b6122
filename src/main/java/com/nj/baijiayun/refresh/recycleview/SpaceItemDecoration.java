/*
 * Adds vertical gaps by item position; setSpace stores pixels and space starts at 0, so there are
 * no gaps until setSpace is called.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nj.baijiayun.basic.utils.DensityUtils;

/**
 * Vertical gaps of space dp between items; with includeEdge also above the first and below the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private boolean includeEdge = true;

    public static SpaceItemDecoration create() {
        return new SpaceItemDecoration();
    }

    public SpaceItemDecoration setSpace(int spaceDp) {
        this.space = DensityUtils.dpToPx(spaceDp);
        return this;
    }

    public SpaceItemDecoration setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION) return;
        // With 3 items and includeEdge, item 0 gets a top gap, item 1 a top gap, and item 2 a top
        // and a bottom gap; without includeEdge, item 0 gets no top gap and item 2 no bottom gap.
        outRect.top = position == 0 ? (includeEdge ? space : 0) : space;
        outRect.bottom = position == count - 1 && includeEdge ? space : 0;
    }
}
