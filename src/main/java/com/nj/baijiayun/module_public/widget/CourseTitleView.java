/*
 * Bold course-title text view that can put a coupon icon into its current text through
 * IconSpanUtil.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.utils.IconSpanUtil;

public class CourseTitleView extends android.support.v7.widget.AppCompatTextView {
    public CourseTitleView(Context context) {
        this(context, null);
    }

    public CourseTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // setTextSize with a single argument uses scaled pixels, so 16 follows the user's font
        // scale.
        setTextSize(16);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        setTextColor(ContextCompat.getColor(context, R.color.public_D9000000));
    }

    /**
     * Passing false does nothing; it does not remove an icon added by an earlier call.
     */
    public void setCouponIconVisible(boolean visible) {
        if (visible) {
            addCouponIcon();
        }
    }

    private void addCouponIcon() {
        IconSpanUtil.insertIcon(this, R.drawable.public_ic_coupon, 13, "  ");
    }
}
