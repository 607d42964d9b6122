// Stand-in for shizhefei ViewPagerIndicator 1.1.x: a scrolling row of tabs; the selected tab gets the
// transition listener's selected colour.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView {
    private final LinearLayout mTabs;
    private boolean mSplitAuto;
    private ScrollBar mScrollBar;
    private Indicator.OnTransitionListener mTransitionListener;
    private Indicator.OnItemSelectedListener mItemSelectedListener;
    private int mSelected = -1;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    public void setSplitAuto(boolean splitAuto) {
        mSplitAuto = splitAuto;
    }

    /**
     * The bar is only stored and never drawn here, whereas the library draws it under the selected
     * tab and slides it between tabs.
     */
    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
    }

    public ScrollBar getScrollBar() {
        return mScrollBar;
    }

    public void setOnTransitionListener(Indicator.OnTransitionListener listener) {
        mTransitionListener = listener;
        refreshColors();
    }

    public void setOnItemSelectListener(Indicator.OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    public int getTabCount() {
        return mTabs.getChildCount();
    }

    public View getItemView(int position) {
        return mTabs.getChildAt(position);
    }

    public int getCurrentItem() {
        return mSelected;
    }

    void setTabs(IndicatorViewPager.IndicatorPagerAdapter adapter) {
        mTabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getViewForTab(i, null, mTabs);
            LinearLayout.LayoutParams lp = mSplitAuto
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            mTabs.addView(tab, lp);
        }
        mSelected = adapter.getCount() > 0 ? Math.max(0, Math.min(mSelected, adapter.getCount() - 1)) : -1;
        refreshColors();
    }

    public void setCurrentItem(int item) {
        if (item < 0 || item >= mTabs.getChildCount()) {
            return;
        }
        int pre = mSelected;
        mSelected = item;
        refreshColors();
        if (pre != item && mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(mTabs.getChildAt(item), item, pre);
        }
    }

    private void refreshColors() {
        if (mTransitionListener == null) {
            return;
        }
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // Only 0 or 1 here, whereas the library also reports the fractions between them while
            // a page is being swiped.
            mTransitionListener.onTransition(mTabs.getChildAt(i), i, i == mSelected ? 1f : 0f);
        }
    }
}
