/*
 * Pager for board pages with three touch switches: touchBlocked swallows every touch,
 * swipePagingDisabled leaves paging to setCurrentItem, and shape touch passes gestures to the
 * page's drawing view. At or past maxPageIndex only a rightward drag can page back, while leftward
 * drags are consumed and the scroll is pulled back to the current page.
 */
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BoardViewPager extends ViewPager {
    public BoardViewPager(Context context) {
        super(context);
    }

    public BoardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set through PPTController.setPPTCanState; while true nothing is intercepted and onTouchEvent
     * consumes every event without scrolling.
     */
    public boolean touchBlocked;
    /**
     * Pages turn only by setCurrentItem (the small blackboard's page buttons); a swipe stays with
     * the page's board.
     */
    public boolean swipePagingDisabled;
    public int mState;

    /**
     * Screen x of the last ACTION_DOWN seen at the limit; MOVE and UP deltas are measured from it.
     */
    private float rawX;

    private boolean shapeTouchEnabled = false;


    public int currentPageIndex = 0;
    public int maxPageIndex = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchBlocked || swipePagingDisabled) {
            return false;
        }
        try {
            // At the limit the event goes to onTouchEvent here but is never intercepted, so child
            // views still receive it.
            if (currentPageIndex >= maxPageIndex) {
                onTouchEvent(ev);
                return false;
            } else {
                if (shapeTouchEnabled) {
                    return false;
                }
                return super.onInterceptTouchEvent(ev);
            }
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchBlocked) {
            return true;
        }
        if (swipePagingDisabled) {
            return false;
        }
        if (currentPageIndex < maxPageIndex) {
            if (shapeTouchEnabled) {
                return false;
            }
            return super.onTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = ev.getRawX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (ev.getRawX() - rawX <= 0) {
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (ev.getRawX() - rawX <= 0) {
                // Scrolls back by how far the pager moved past the current page's offset: width
                // 1000, page 2, scrollX 2030 gives scrollBy(-30), back to 2000.
                setPageToMax(-(getScrollX() - getWidth() * currentPageIndex));
                return true;
            }
        }
        if (shapeTouchEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setPageToMax(int scroller) {
        scrollBy(scroller, 0);
    }

    public void setShapeTouchEnable(boolean shapeTouchEnable) {
        this.shapeTouchEnabled = shapeTouchEnable;
    }
}
