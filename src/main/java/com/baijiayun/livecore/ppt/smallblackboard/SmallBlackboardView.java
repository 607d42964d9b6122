/*
 * Wraps a BoardViewPager and its adapter into a small-blackboard widget whose pages are layer
 * strings, with page navigation driven from code. initViewpager must run first, since it creates
 * the pager, adapter and page listener that the other methods use. initData then supplies the
 * layers, which the listener also reads to report page changes. currentPageIndex changes only
 * through goToPage, nextPage and prePage.
 */
package com.baijiayun.livecore.ppt.smallblackboard;

import android.content.Context;
import android.view.View;

import com.baijiayun.livecore.ppt.BoardViewPager;

import java.util.ArrayList;
import java.util.List;

public class SmallBlackboardView
{

    /**
     * Read directly by SmallBlackboardPageListener to look up the layer of a selected page.
     */
    List<String> layerList;
    public int currentPageIndex = 0;
    public int maxPageIndex = Integer.MAX_VALUE;
    IWhiteboardViewCallback whiteboardViewCallback;
    private Context context;
    private BoardViewPager viewPager;
    private SmallBlackboardPagerAdapter adapter;


    public SmallBlackboardView(Context context, IWhiteboardViewCallback whiteboardViewCallback)
    {
        this.context = context;
        this.whiteboardViewCallback = whiteboardViewCallback;
    }

    public int getItemCount()
    {
        return adapter.getCount();
    }

    public View getView()
    {
        return viewPager;
    }

    public void goToPage(int position)
    {
        // Bounds use the adapter's page count, not the child count of currently attached pages.
        if (position < 0 || position >= getItemCount())
            return;
        currentPageIndex = position;
        viewPager.setCurrentItem(position, true);
    }

    public void initData(List<String> data)
    {
        layerList = new ArrayList<>(data);
        adapter.initData(layerList);
    }


    public void initViewpager(int bgResourceId)
    {
        viewPager = new BoardViewPager(context);
        viewPager.setShapeTouchEnable(true);
        adapter = new SmallBlackboardPagerAdapter(whiteboardViewCallback);
        adapter.setBgResourceId(bgResourceId);
        viewPager.swipePagingDisabled = true;
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new SmallBlackboardPageListener(this));
    }

    public void nextPage()
    {
        // goToPage ignores out-of-range targets, so at index 2 of 3 pages, or on the single blank
        // page, the index stays where it was.
        goToPage(currentPageIndex + 1);
    }

    public void notifyDataSetChange()
    {
        adapter.notifyDataSetChanged();
    }

    public void prePage()
    {
        goToPage(currentPageIndex - 1);
    }

    public void setMaxPage(int max)
    {
        // The value reaches the pager only if it already exists; initViewpager does not copy a
        // value that was set before it ran.
        this.maxPageIndex = max;
        if (viewPager != null)
            viewPager.maxPageIndex = max;
    }
}
