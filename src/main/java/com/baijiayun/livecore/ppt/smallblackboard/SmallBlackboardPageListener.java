/*
 * Forwards ViewPager page selections from a SmallBlackboardView to its whiteboard callback. Each
 * selected position is paired with that page's layer string, read from the view's shared
 * layerList. Scroll events are ignored.
 */
package com.baijiayun.livecore.ppt.smallblackboard;

import android.support.v4.view.ViewPager;

class SmallBlackboardPageListener implements ViewPager.OnPageChangeListener
{
    final SmallBlackboardView boardView;

    SmallBlackboardPageListener(SmallBlackboardView boardView)
    {
        this.boardView = boardView;
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int position)
    {

        // With no layers, the adapter shows a single blank page at position 0, which has no layer
        // entry, so it is skipped here and the callback is not told.
        if(position >= boardView.layerList.size())
        {
            return;
        }


        if (boardView.whiteboardViewCallback != null)
            boardView.whiteboardViewCallback.onPageChange(position, boardView.layerList.get(position));
    }
}
