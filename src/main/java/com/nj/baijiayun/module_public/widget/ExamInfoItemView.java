/*
 * Vertical, centered LinearLayout that inflates a layout holding a top text, a bottom text and a
 * line view, and keeps references to all three.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nj.baijiayun.module_public.R;

public class ExamInfoItemView extends LinearLayout {

    private TextView topText;
    private TextView bottomText;
    private TextView lineView;

    /**
     * Unlike the other two constructors, this one does not call initView, so nothing is inflated
     * and the three fields stay null.
     */
    public ExamInfoItemView(Context context) {
        super(context);
    }

    public ExamInfoItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamInfoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        // With this view as the root, inflate attaches the layout's children to it and returns
        // this view, so the lookups below search this view's own children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.public_layout_info_item, this);
        topText = view.findViewById(R.id.tv_top);
        bottomText = view.findViewById(R.id.tv_bottom);
        lineView = view.findViewById(R.id.view_line);
    }
}
