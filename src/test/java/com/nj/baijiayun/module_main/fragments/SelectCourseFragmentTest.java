/*
 * Checks that the course tab's list follows the DropDownMenu filters. A choice in the options
 * panel changes the tab label, closes the menu and reloads the list through a POST that carries
 * every chosen filter.
 */
package com.nj.baijiayun.module_main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.module_common.widget.dropdownmenu.DropDownMenu;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCourseFragmentTest {
    @Test
    public void theListFollowsTheChosenClassifyAndPrice() throws Exception {
        NjBackend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.switchTab(1);
        SelectCourseFragment fragment = (SelectCourseFragment) activity.getSupportFragmentManager().findFragmentByTag("select_course");
        // Seven courses are listed before any filter is chosen.
        assertTrue(NjTestSupport.idleUntil(() -> fragment.getAdapter().getItemCount() == 7, 10000));

        DropDownMenu menu = fragment.getView().findViewById(R.id.dropDownMenu);
        // Child 0 of the menu holds the tabs and child 1 holds the options panel, which all tabs
        // share.
        ViewGroup tabs = (ViewGroup) menu.getChildAt(0);
        ViewGroup options = (ViewGroup) menu.getChildAt(1);
        tabs.getChildAt(0).performClick();
        // the options come from the backend's classify list
        assertTrue(NjTestSupport.idleUntil(() -> options.getChildCount() == 3, 10000));
        assertEquals("公务员", ((TextView) options.getChildAt(1)).getText().toString());
        options.getChildAt(1).performClick();
        // Choosing classify 公务员 narrows the list to four courses.
        assertTrue(NjTestSupport.idleUntil(() -> fragment.getAdapter().getItemCount() == 4, 10000));
        assertEquals("公务员", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(!menu.isShowing());

        // The fourth tab sets the price filter, and choosing its third option must keep
        // classify_id=1 from the earlier choice.
        tabs.getChildAt(3).performClick();
        options.getChildAt(2).performClick();
        assertTrue(NjTestSupport.idleUntil(() -> NjBackend.seen("POST api/app/courseList", "classify_id=1", "price_type=2"), 10000));
        assertTrue(NjTestSupport.idleUntil(() -> fragment.getAdapter().getItemCount() == 2, 10000));
        for (Object item : fragment.getAdapter().getItems()) {
            // Prices are compared as strings, so any item whose price is "0" fails the check.
            assertTrue(((PublicCourseBean) item).getPrice() + " is not free", !"0".equals(((PublicCourseBean) item).getPrice()));
        }
    }
}
