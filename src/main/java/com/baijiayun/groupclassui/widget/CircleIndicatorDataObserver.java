/*
 * Rebuilds a CircleIndicator's dots when its ViewPager adapter reports a data change and the page
 * count no longer matches the number of dot children.
 */
package com.baijiayun.groupclassui.widget;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;

class CircleIndicatorDataObserver extends DataSetObserver {
    final CircleIndicator indicator;

    CircleIndicatorDataObserver(CircleIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (indicator.mViewpager == null) {
            return;
        }
        PagerAdapter adapter = indicator.mViewpager.getAdapter();
        int newCount = adapter != null ? adapter.getCount() : 0;
        int currentCount = indicator.getChildCount();
        if (newCount == currentCount) {
            // No change
            return;
        } else if (indicator.mLastPosition < newCount) {
            indicator.mLastPosition = indicator.mViewpager.getCurrentItem();
        } else {
            indicator.mLastPosition = -1;
        }
        indicator.createIndicators();
    }
}
