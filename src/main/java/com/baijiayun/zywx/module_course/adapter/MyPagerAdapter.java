/*
 * Serves a fixed list of fragments to a ViewPager. The page count comes from the fragment list,
 * and each page title is read from the titles list at the same index.
 */
package com.baijiayun.zywx.module_course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles;

    public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    public int getCount() {
        return mFragments.size();
    }

    public CharSequence getPageTitle(int position) {
        // The titles list must be at least as long as the fragment list, or this throws
        // IndexOutOfBoundsException.
        return mTitles.get(position);
    }

    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
