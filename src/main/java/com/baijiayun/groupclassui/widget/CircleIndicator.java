/*
 * Keeps one dot view per ViewPager page. setViewPager rebuilds the dots, attaches a page listener
 * and a data-set observer, then handles the current page by hand. createIndicators clears and
 * rebuilds every dot from the adapter count and the pager's current item. The listener and the
 * observer are each built with this indicator.
 */
package com.baijiayun.groupclassui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.baijiayun.groupclassui.R;

/**
 * A row of dots under a ViewPager, one per page; the current page's dot is highlighted.
 */
public class CircleIndicator extends LinearLayout {
    ViewPager mViewpager;
    int mLastPosition = -1;
    Animator mAnimatorIn;
    Animator mAnimatorOut;
    int mIndicatorBackgroundResId;
    int mIndicatorUnselectedBackgroundResId;
    private final int indicatorSize;
    private final int indicatorMargin;
    private final CircleIndicatorPageListener pageListener = new CircleIndicatorPageListener(this);
    private final CircleIndicatorDataObserver dataObserver = new CircleIndicatorDataObserver(this);

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // 5dp and 3dp are rounded to pixels: at density 2 each dot is 10 px with 6 px margins on
        // each side, so the dots start 22 px apart.
        indicatorSize = (int) (5 * density + 0.5f);
        indicatorMargin = (int) (3 * density + 0.5f);
        mAnimatorOut = scaleAnimator(1f, 1.5f);
        mAnimatorIn = scaleAnimator(1.5f, 1f);
        mIndicatorBackgroundResId = R.drawable.gc_circle_indicator_selected;
        mIndicatorUnselectedBackgroundResId = R.drawable.gc_circle_indicator_unselected;
    }

    /**
     * Builds a 150 ms scaleX and scaleY pair with no target; a view has to be set as its target
     * before it animates anything.
     */
    private static Animator scaleAnimator(float from, float to) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(null, "scaleX", from, to), ObjectAnimator.ofFloat(null, "scaleY", from, to));
        set.setDuration(150);
        return set;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewpager = viewPager;
        // With no pager or no adapter, nothing is built or attached, and the old dots stay.
        if (mViewpager != null && mViewpager.getAdapter() != null) {
            // Reset to -1, the value it starts with, before the first selection on this pager is
            // handled.
            mLastPosition = -1;
            createIndicators();
            // Removing first keeps a second setViewPager on the same pager from adding the
            // listener twice.
            mViewpager.removeOnPageChangeListener(pageListener);
            mViewpager.addOnPageChangeListener(pageListener);
            mViewpager.getAdapter().registerDataSetObserver(dataObserver);
            // Called directly because adding a page-change listener does not report the page
            // already showing.
            pageListener.onPageSelected(mViewpager.getCurrentItem());
        }
    }

    void createIndicators() {
        removeAllViews();
        // A null adapter gives 0 dots.
        int count = mViewpager.getAdapter() == null ? 0 : mViewpager.getAdapter().getCount();
        int current = mViewpager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // At build time the current item's dot gets the selected background and the rest get
            // the unselected one.
            dot.setBackgroundResource(i == current ? mIndicatorBackgroundResId : mIndicatorUnselectedBackgroundResId);
            LayoutParams lp = new LayoutParams(indicatorSize, indicatorSize);
            lp.leftMargin = indicatorMargin;
            lp.rightMargin = indicatorMargin;
            addView(dot, lp);
        }
    }
}
