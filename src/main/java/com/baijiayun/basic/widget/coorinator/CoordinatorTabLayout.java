/*
 * Vertical layout with a replaceable top area and a tab row below it, the tab row bound to a
 * ViewPager through setupWithViewPager. The setters return this so calls can be chained, and
 * getTabLayout exposes the tab row for further styling.
 */
package com.baijiayun.basic.widget.coorinator;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A top area (set by setTopLayout) above a tab row bound to a ViewPager.
 */
public class CoordinatorTabLayout extends LinearLayout {
    private final FrameLayout mTopContainer;
    private final TabLayout mTabLayout;
    private boolean mBackEnable;

    public CoordinatorTabLayout(Context context) {
        this(context, null);
    }

    public CoordinatorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both children are added here in a fixed order, top container first, so the tabs always
        // sit under the top area.
        setOrientation(VERTICAL);
        mTopContainer = new FrameLayout(context);
        addView(mTopContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTabLayout = new TabLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public CoordinatorTabLayout setTopLayout(View view) {
        // Clearing first makes each call replace the previous top view instead of stacking them.
        mTopContainer.removeAllViews();
        mTopContainer.addView(view);
        return this;
    }

    public CoordinatorTabLayout setBackEnable(boolean enable) {
        mBackEnable = enable;
        return this;
    }

    public CoordinatorTabLayout setupWithViewPager(ViewPager viewPager) {
        // TabLayout builds its tabs from the pager's adapter and keeps tab and page selection in
        // step.
        mTabLayout.setupWithViewPager(viewPager);
        return this;
    }

    public void selectTab(int position) {
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        // getTabAt gives null for a position outside the tab range, and such a position is
        // ignored.
        if (tab != null) {
            tab.select();
        }
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }
}
