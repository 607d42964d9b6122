// Stand-in for shizhefei ViewPagerIndicator 1.1.x: binds a ScrollIndicatorView to a ViewPager, so a
// tab tap turns the page and a page turn selects the tab.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
    private final ScrollIndicatorView mIndicator;
    private final ViewPager mViewPager;
    private IndicatorPagerAdapter mAdapter;

    public IndicatorViewPager(ScrollIndicatorView indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        mIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                if (mViewPager.getCurrentItem() != select) {
                    mViewPager.setCurrentItem(select);
                }
            }
        });
        // Only the final page selection reaches the tabs, whereas the library also passes
        // page-scroll progress to the indicator so that tab colours and the bar follow a swipe.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurrentItem(position);
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        mAdapter = adapter;
        adapter.bind(this);
        mViewPager.setAdapter(adapter.getPagerAdapter());
        mIndicator.setTabs(adapter);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    void dataChanged() {
        mAdapter.getPagerAdapter().notifyDataSetChanged();
        mIndicator.setTabs(mAdapter);
        mIndicator.setCurrentItem(mViewPager.getCurrentItem());
    }

    public interface IndicatorPagerAdapter {
        int getCount();

        View getViewForTab(int position, View convertView, ViewGroup container);

        PagerAdapter getPagerAdapter();

        void notifyDataSetChanged();

        void bind(IndicatorViewPager pager);
    }

    public abstract static class IndicatorFragmentPagerAdapter implements IndicatorPagerAdapter {
        private IndicatorViewPager mPager;
        private final FragmentPagerAdapter mPagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            mPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        public abstract Fragment getFragmentForPage(int position);

        @Override
        public PagerAdapter getPagerAdapter() {
            return mPagerAdapter;
        }

        @Override
        public void bind(IndicatorViewPager pager) {
            mPager = pager;
        }

        @Override
        public void notifyDataSetChanged() {
            if (mPager != null) {
                mPager.dataChanged();
            } else {
                mPagerAdapter.notifyDataSetChanged();
            }
        }
    }
}
