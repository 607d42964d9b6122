/*
 * Pages between two fragments held by the online user window: the hands-up list at position 0 and
 * the online list at position 1.
 */
package com.baijiayun.groupclassui.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class OnlineUserPagerAdapter extends FragmentPagerAdapter{
    final OnlineUserWindow window;

    OnlineUserPagerAdapter(OnlineUserWindow window, FragmentManager fm) {
        super(fm);
        this.window = window;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the window's existing fragments, so both must be created before the pager asks
        // for them.
        return i == 0 ? window.handsUpUserListFragment : window.onlineUserListFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
