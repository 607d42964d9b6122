/*
 * Moves a CircleIndicator's highlight when the ViewPager selects a page. The previous dot gets the
 * unselected background and the in-animator, and the new dot gets the selected background and the
 * out-animator. mLastPosition records the page for the next switch; scroll callbacks do nothing.
 */
package com.baijiayun.groupclassui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

class CircleIndicatorPageListener implements ViewPager.OnPageChangeListener {
    final CircleIndicator indicator;

    CircleIndicatorPageListener(CircleIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageSelected(int position) {
        if (indicator.mViewpager.getAdapter() == null || indicator.mViewpager.getAdapter().getCount() <= 0) {
            return;
        }

        // Running animators are ended before being retargeted, so the old target jumps to its
        // final state instead of being left mid-animation.
        if (indicator.mAnimatorIn.isRunning()) {
            indicator.mAnimatorIn.end();
            indicator.mAnimatorIn.cancel();
        }

        if (indicator.mAnimatorOut.isRunning()) {
            indicator.mAnimatorOut.end();
            indicator.mAnimatorOut.cancel();
        }

        // An mLastPosition of -1 means there is no dot to reset. The null checks skip indexes
        // beyond the current number of dot children.
        if (indicator.mLastPosition >= 0) {
            View currentIndicator = indicator.getChildAt(indicator.mLastPosition);
            if (currentIndicator != null) {
                currentIndicator.setBackgroundResource(indicator.mIndicatorUnselectedBackgroundResId);
                indicator.mAnimatorIn.setTarget(currentIndicator);
                indicator.mAnimatorIn.start();
            }
        }
        View selectedIndicator = indicator.getChildAt(position);
        if (selectedIndicator != null) {
            selectedIndicator.setBackgroundResource(indicator.mIndicatorBackgroundResId);
            indicator.mAnimatorOut.setTarget(selectedIndicator);
            indicator.mAnimatorOut.start();
        }
        indicator.mLastPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
