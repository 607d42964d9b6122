/*
 * Drives GroupManagePagerAdapter directly on a bare activity. Twelve members split five a page
 * into three pages, and each page is instantiated into a ViewPager showing its slice in one row.
 * Taps report the current selection to the listener, and removeData shrinks both the members list
 * and the page count.
 */
package com.baijiayun.groupclassui.window.group;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A group's members in the group manager: five a page, the rest on the third page; tapping
 * members selects them for leaving the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersPagerTest {

    /**
     * Ids run from 100 upward and names are user0, user1 and so on, so user10 is the eleventh
     * member.
     */
    private static List<IUserModel> users(int n) {
        List<IUserModel> users = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            LPUserModel user = new LPUserModel(String.valueOf(100 + i));
            user.name = "user" + i;
            users.add(user);
        }
        return users;
    }

    @Test
    public void membersArePagedByFiveAndSelectedByTapping() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<IUserModel> members = users(12);
        GroupManagePagerAdapter adapter = new GroupManagePagerAdapter(activity, members);
        List<List<IUserModel>> selections = new ArrayList<>();
        // Each reported selection is copied into a new list, so later taps cannot change what was
        // recorded.
        adapter.setOnSelectedListener(selected -> selections.add(new ArrayList<>(selected)));
        ViewPager pager = new ViewPager(activity);

        // 12 members at five a page give 5, 5 and 2, so three pages.
        assertEquals(3, adapter.getCount());
        View lastPage = (View) adapter.instantiateItem(pager, 2);
        LinearLayout lastRow = lastPage.findViewById(R.id.item_group_manage_window_viewpager_ll);
        assertEquals(2, lastRow.getChildCount());
        // The last page starts at index 10, so its first name is user10.
        assertEquals("user10", ((TextView) lastRow.getChildAt(0).findViewById(R.id.item_group_window_tv_name)).getText().toString());

        View firstPage = (View) adapter.instantiateItem(pager, 0);
        LinearLayout firstRow = firstPage.findViewById(R.id.item_group_manage_window_viewpager_ll);
        assertEquals(5, firstRow.getChildCount());
        firstRow.getChildAt(1).performClick();
        firstRow.getChildAt(3).performClick();
        firstRow.getChildAt(1).performClick();
        // Taps on 1, 3, then 1 again select, select, then deselect member 1, leaving only member
        // 3, which is subList(3, 4).
        assertEquals(3, selections.size());
        assertEquals(members.subList(3, 4), selections.get(2));

        // Removing the selected member leaves 11 (pages of 5, 5 and 1, still three);
        // members.size() shows that the adapter edits the very list it was given.
        adapter.removeData(selections.get(2));
        assertEquals(11, members.size());
        assertEquals(3, adapter.getCount());
        // The subList is copied because a view of members would change under its own removal; one
        // more removed leaves 10, exactly two full pages.
        adapter.removeData(new ArrayList<>(members.subList(0, 1)));
        assertEquals(2, adapter.getCount());
    }
}
