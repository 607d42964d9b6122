/*
 * Exercises MainActivity as the app shell under Robolectric, with the NjBackend server standing in
 * for the backend. One test covers a failed first home load, the retry and the tab switches; the
 * other covers a login started from the user tab returning to the same MainActivity instance. Both
 * read fragments by the tags home, select_course and user through visible.
 */
package com.nj.baijiayun.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.module_common.widget.MultipleStatusView;
import com.nj.baijiayun.module_main.fragments.HomeMainFragment;
import com.nj.baijiayun.module_main.fragments.SelectCourseFragment;
import com.nj.baijiayun.module_main.fragments.UserFragment;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.ui.LoginActivity;
import com.nj.baijiayun.refresh.smartrv.NxRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Starts on the home tab, recovers from a failed first load, then taps each tab.
     */
    @Test
    public void startsWithTheHomeTabAndEachTabOpensWhenTapped() throws Exception {
        // the backend is down for the first load
        server.BackendServer server = NjBackend.start();
        // Keeps the port so the server can later come back at the address the app already uses.
        int port = java.net.URI.create(server.url()).getPort();
        server.stop();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(NjTestSupport.idleUntil(() -> NjTestSupport.homeSettled(activity), 10000));
        assertTrue(visible(activity, "home") instanceof HomeMainFragment);

        // the failed first load shows the retry state; a tap on it loads the home page
        MultipleStatusView status = activity.findViewById(R.id.multipleStatusView);
        assertTrue(status.isShowingStatus());
        // Restarts on the same port before the retry tap, so the retry reaches a working backend.
        server.start(port);
        activity.findViewById(com.nj.baijiayun.module_common.R.id.common_status_text).performClick();
        RecyclerView list = ((NxRefreshView) activity.findViewById(R.id.refreshLayout)).getRecyclerView();
        // More than one item means real home data arrived, not just the empty or error state.
        assertTrue(NjTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 1, 10000));

        activity.findViewById(R.id.main_tab_course).performClick();
        assertTrue(visible(activity, "select_course") instanceof SelectCourseFragment);
        // Tab indices run 0 for home, 1 for course and 2 for user.
        assertEquals(1, activity.getCurrentTab());
        activity.findViewById(R.id.main_tab_user).performClick();
        assertTrue(visible(activity, "user") instanceof UserFragment);
        activity.findViewById(R.id.main_tab_home).performClick();
        assertEquals(0, activity.getCurrentTab());
    }

    @Test
    public void aLoginFromTheUserTabComesBackToTheSameMainScreenShowingHer() throws Exception {
        NjBackend.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_user).performClick();
        main.findViewById(R.id.rel_user_header).performClick();
        // Pauses and stops the main screen so it sits under the login as it would on a real task
        // stack.
        controller.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        login.findViewById(com.nj.baijiayun.module_public.R.id.tv_pwd_login).performClick();
        // Gives the password fragment time to replace the default form before its fields are read.
        NjTestSupport.idleFor(100);
        // The phone and password fields live in the fragment inside fl_container, not in the
        // activity's own layout.
        View form = login.getSupportFragmentManager().findFragmentById(com.nj.baijiayun.module_public.R.id.fl_container).getView();
        ((EditText) form.findViewById(com.nj.baijiayun.module_public.R.id.et_phone)).setText("13800000001");
        ((EditText) form.findViewById(com.nj.baijiayun.module_public.R.id.et_pwd)).setText("123456");
        form.findViewById(com.nj.baijiayun.module_public.R.id.btn_login).performClick();
        assertTrue(NjTestSupport.idleUntil(login::isFinishing, 10000));

        // the home route asks for the one main screen under the login instead of a second one
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Resolves the home Intent through the package manager to prove it targets MainActivity.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), target.name);
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masks the Intent flags so the test needs both flags set but allows others.
        assertEquals(flags, home.getFlags() & flags);
        // Delivers the Intent to the existing controller, so main is the same instance that must
        // now show the logged-in user.
        controller.newIntent(home).restart().resume();
        assertEquals("张同学", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.tv_user_phone)).getText().toString());
        // Back on the main screen finishes it, so no second main screen was stacked.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Looks a fragment up by tag and fails unless it exists and is visible.
     */
    private static Fragment visible(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(fragment != null && fragment.isVisible());
        return fragment;
    }
}
