/*
 * Pager adapter for the IndicatorViewPager library. setData copies a list of items. For each
 * position, the subclass's getTitle fills a centered TextView tab and getFragment gives the page,
 * and the count, tabs and pages all read the same copy.
 */
package com.baijiayun.basic.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab and one fragment per item of a list (set with setData); subclasses give each item's
 * fragment and title.
 */
public abstract class IndicatorAdapter<C> extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private final Context mContext;
    private final List<C> mData = new ArrayList<>();

    public IndicatorAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mContext = context;
    }

    protected abstract Fragment getFragment(Object item);

    protected abstract String getTitle(Object item);

    public void setData(List<C> data) {
        mData.clear();
        // A null list leaves the adapter empty; because of the copy, later changes to the caller's
        // list don't show until setData is called again.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses the old tab view when it is a TextView, so only its gravity and text are reset.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setText(getTitle(mData.get(position)));
        return tv;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return getFragment(mData.get(position));
    }
}
