/*
 * Drives the news flow end to end against the shared local backend: the list screen's tabs must
 * match the backend's news classes, its first article row must open the detail screen, and a
 * logged-in user's comment there must be added to the list. Each step waits on the main looper
 * through ZywxBackend.idleUntil, because the screens fill themselves from asynchronous requests.
 */
package com.baijiayun.zywx.module_public;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.zywx.module_public.activity.NewsDetailActivity;
import com.baijiayun.zywx.module_public.activity.NewsListActivity;
import com.google.gson.JsonObject;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Resets the app-wide state, such as the guest user and routes, so this test does not
        // inherit earlier tests' state.
        server = ZywxBackend.start();
    }

    /**
     * Depth-first search for the first RecyclerView under v, including v itself; returns null when
     * the tree holds none.
     */
    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void newsTabsListAndArticleWithComments() throws Exception {
        ActivityController<NewsListActivity> controller = Robolectric.buildActivity(NewsListActivity.class).setup().visible();
        NewsListActivity list = controller.get();
        ScrollIndicatorView tabs = list.findViewById(R.id.view_pager_indicator);
        int classes = server.data().list("news_classify").size();
        // The tab strip is built from the classes request, so its count must equal the number of
        // news_classify records in the backend's data.
        assertTrue(ZywxBackend.idleUntil(() -> tabs.getTabCount() == classes));
        View content = list.findViewById(R.id.viewpager);
        // The pager is never attached to a real window, so each poll measures and lays it out at
        // 1080x1800 by hand; without this the list would have no child views to click.
        assertTrue(ZywxBackend.idleUntil(() -> {
            content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            content.layout(0, 0, 1080, 1800);
            RecyclerView r = findList(content);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 0 && r.getChildCount() > 0;
        }));
        // Clicking the first laid-out row must start the detail screen; Robolectric records that
        // intent instead of launching it.
        findList(content).getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());

        // Logs in with the user's stored password straight through the backend data, then saves
        // the returned token in the app so the comment request is sent as that user.
        JsonObject user = server.data().loginByPassword("13800000001", server.data().userByPhone("13800000001").get("password").getAsString());
        AppUserInfoHelper.getInstance().saveUserInfo(new UserLoginBean("1", "", "", "13800000001", false, user.get("token").getAsString()));
        // The detail screen is built from the very intent the list started, so it receives
        // whatever article extras the row put there.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
        TextView title = detail.findViewById(R.id.news_title_txt);
        assertTrue(ZywxBackend.idleUntil(() -> title.getText().length() > 0));
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        // Counted only after the title loaded, so the comment list already reflects the article's
        // existing comments.
        int before = comments.getAdapter().getItemCount();
        ((EditText) detail.findViewById(R.id.comment_edit)).setText("写得好");
        detail.findViewById(R.id.send_txt).performClick();
        // Sending must add exactly one row and clear the input box.
        assertTrue(ZywxBackend.idleUntil(() -> comments.getAdapter().getItemCount() == before + 1));
        assertEquals("", ((EditText) detail.findViewById(R.id.comment_edit)).getText().toString());
    }
}
