/*
 * Loads the home tab of MainActivity against NjBackend and checks its list content, the banner,
 * the course-tab switch from ll_tabs, pull to refresh and the message icon. The request log kept
 * by the server is cleared before the refresh so that NjBackend.seen proves a fresh request.
 */
package com.nj.baijiayun.module_main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.refresh.smartrv.NxRefreshView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentTest {
    @Test
    public void showsBannerAndChannelListRefreshesAndOpensMessagesOnlyWhenLoggedIn() throws Exception {
        server.BackendServer server = NjBackend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NxRefreshView refresh = activity.findViewById(R.id.refreshLayout);
        RecyclerView list = refresh.getRecyclerView();
        // Thirteen adapter items is the full home page for the backend's data.
        assertTrue(NjTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 13, 10000));
        // A tall exact layout makes the RecyclerView bind every item, so collect can see all their
        // texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        for (String expected : new String[]{"公务员", "行测数量关系直播班", "申论写作录播课", "行测公开课", "刘老师", "公务员名师", "免费"}) {
            // The whole text list is the failure message, so a missing word shows what was there
            // instead.
            assertTrue(texts.toString(), texts.toString().contains(expected));
        }
        Banner banner = activity.findViewById(R.id.main_banner);
        assertEquals(2, banner.getViewPager().getAdapter().getCount());

        // the banner's first tab switches the main screen to the course tab
        android.view.ViewGroup tabs = activity.findViewById(R.id.ll_tabs);
        tabs.getChildAt(0).performClick();
        NjTestSupport.idleFor(50);
        assertEquals(1, activity.getCurrentTab());
        // Resets the value held by main_tab_switch to null after the switch has been checked.
        com.nj.baijiayun.basic.utils.EventBusHelper.get().with("main_tab_switch").setValue(null);

        // pull to refresh asks the backend again
        refresh.setRefreshing(true);
        // Clears the log after refreshing starts, so only the request made by onRefresh can
        // satisfy the wait.
        server.requests().clear();
        // Calls the fragment's RefreshListener directly instead of simulating a pull gesture.
        new RefreshListener((HomeMainFragment) activity.getSupportFragmentManager().findFragmentByTag("home")).onRefresh(refresh);
        assertTrue(NjTestSupport.idleUntil(() -> NjBackend.seen("GET api/app/index"), 10000));

        // the message icon does nothing without a login, and opens the message page with one
        activity.findViewById(R.id.iv_msg).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        NjBackend.logIn("13800000001");
        activity.findViewById(R.id.iv_msg).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With a login, the icon opens the message page as an ACTION_VIEW Intent.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("h5/message"));
    }

    /**
     * Adds the text of every TextView under view to texts, a parent before its children.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }
}
