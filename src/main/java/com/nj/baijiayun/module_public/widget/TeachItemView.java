/*
 * ConstraintLayout with no behavior of its own: the two- and three-argument constructors call
 * init, which is empty, and the one-argument constructor does not call it.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class TeachItemView extends ConstraintLayout {
    public TeachItemView(Context context) {
        super(context);
    }

    public TeachItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }
}
