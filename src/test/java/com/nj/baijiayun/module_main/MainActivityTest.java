package com.nj.baijiayun.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.module_common.widget.MultipleStatusView;
import com.nj.baijiayun.module_main.fragments.HomeMainFragment;
import com.nj.baijiayun.module_main.fragments.SelectCourseFragment;
import com.nj.baijiayun.module_main.fragments.UserFragment;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.refresh.smartrv.NxRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTheHomeTabAndEachTabOpensWhenTapped() throws Exception {
        // the backend is down for the first load
        server.BackendServer server = NjBackend.start();
        int port = java.net.URI.create(server.url()).getPort();
        server.stop();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(NjTestSupport.idleUntil(() -> NjTestSupport.homeSettled(activity), 10000));
        assertTrue(visible(activity, "home") instanceof HomeMainFragment);

        // the failed first load shows the retry state; a tap on it loads the home page
        MultipleStatusView status = activity.findViewById(R.id.multipleStatusView);
        assertTrue(status.isShowingStatus());
        server.start(port);
        activity.findViewById(com.nj.baijiayun.module_common.R.id.common_status_text).performClick();
        RecyclerView list = ((NxRefreshView) activity.findViewById(R.id.refreshLayout)).getRecyclerView();
        assertTrue(NjTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 1, 10000));

        activity.findViewById(R.id.main_tab_course).performClick();
        assertTrue(visible(activity, "select_course") instanceof SelectCourseFragment);
        assertEquals(1, activity.getCurrentTab());
        activity.findViewById(R.id.main_tab_user).performClick();
        assertTrue(visible(activity, "user") instanceof UserFragment);
        activity.findViewById(R.id.main_tab_home).performClick();
        assertEquals(0, activity.getCurrentTab());
    }

    private static Fragment visible(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(fragment != null && fragment.isVisible());
        return fragment;
    }
}
