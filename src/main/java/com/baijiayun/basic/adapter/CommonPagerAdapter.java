/*
 * Serves a given fragment list as pages and a title list as their tab titles.
 */
package com.baijiayun.basic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of given fragments with their tab titles.
 */
public class CommonPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public CommonPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // The lists are held, not copied; after changing them, call notifyDataSetChanged.
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page title is null; with them, the titles list needs at least as
        // many entries as the fragments list.
        return mTitles == null ? null : mTitles.get(position);
    }
}
