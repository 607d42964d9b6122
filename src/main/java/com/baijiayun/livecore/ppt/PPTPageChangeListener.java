/*
 * Keeps the PPTController's page fields and its pager's page index and scroll state in step with
 * the ViewPager, then reports the selected page to the PPTView.
 */
package com.baijiayun.livecore.ppt;

import android.support.v4.view.ViewPager;

/**
 * Follows the pager of a static PPT: the selected page becomes the controller's and the pager's
 * current page and is reported to the PPTView (which asks the room to change page).
 */
class PPTPageChangeListener implements ViewPager.OnPageChangeListener {
    final PPTController controller;

    PPTPageChangeListener(PPTController controller) {
        this.controller = controller;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Both controller fields take the selected position; the pager and the view are each
        // skipped when they are null.
        controller.pageIndexHint = position;
        controller.currentPageIndex = position;
        if (controller.viewPager != null) {
            controller.viewPager.currentPageIndex = position;
        }
        if (controller.pptView != null) {
            controller.pptView.onPageSelected(position, "");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (controller.viewPager != null) {
            // The raw scroll state (idle, dragging or settling) is copied into the pager's mState
            // field.
            controller.viewPager.mState = state;
        }
    }
}
