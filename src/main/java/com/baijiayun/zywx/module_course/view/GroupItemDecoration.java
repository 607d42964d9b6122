/*
 * Draws group titles in a GroupRecyclerAdapter list: getItemOffsets pushes each group's first row
 * down by a fixed band, and onDraw paints the group text into that band. Both ask the adapter's
 * isGroupStart about a row's position, so a row gets the band and the title together. With any
 * other adapter the decoration does nothing.
 */
package com.baijiayun.zywx.module_course.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiayun.zywx.module_main.view.GroupRecyclerAdapter;

/**
 * Leaves room above the first row of each group of a GroupRecyclerAdapter and writes the group's
 * title there.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTitleHeight;

    public GroupItemDecoration() {
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(36);
        // Sizes are raw pixels, so the 60px band and 36px text do not scale with screen density.
        mTitleHeight = 60;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && parent.getAdapter() instanceof GroupRecyclerAdapter
                && ((GroupRecyclerAdapter) parent.getAdapter()).isGroupStart(position)) {
            // Only the top offset is set; rows that do not start a group keep the zero offsets
            // RecyclerView passes in.
            outRect.set(0, mTitleHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof GroupRecyclerAdapter)) {
            return;
        }
        GroupRecyclerAdapter adapter = (GroupRecyclerAdapter) parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.isGroupStart(position)) {
                // The baseline sits a third of the band above the row: for a row whose top is at
                // 300, the text is drawn at y = 300 - 20 = 280.
                c.drawText(String.valueOf(adapter.getGroup(position)), parent.getPaddingLeft() + 20,
                        child.getTop() - mTitleHeight / 3f, mTextPaint);
            }
        }
    }
}
