/*
 * Checks that a row on the user tab asks a guest to log in and opens the row's own screen for a
 * logged-in user. For the password row that screen is SetPwdActivity, opened from inside the app
 * and submitted with only a new password.
 */
package com.nj.baijiayun.module_main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_public.ui.LoginActivity;
import com.nj.baijiayun.module_public.ui.SetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    @Test
    public void rowsAskForALoginThenOpenTheirJumpPath() throws Exception {
        NjBackend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.switchTab(2);
        // A guest sees 点击登录 where the name would be.
        assertEquals("点击登录", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        activity.findViewById(R.id.main_user_item_pwd).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        NjBackend.logIn("13800000001");
        // Leaving the user tab and coming back makes it read the new session.
        activity.switchTab(0);
        activity.switchTab(2);
        // the user is refreshed from the backend
        assertTrue(NjTestSupport.idleUntil(() -> "张同学".equals(((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString()), 10000));
        activity.findViewById(R.id.main_user_item_pwd).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());
        // isFromAppInner marks the start as coming from inside the app rather than from the login
        // flow.
        assertTrue(next.getBooleanExtra("isFromAppInner", false));
        // the logged-in user sets the password with no SMS code: the session is the proof
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, next).setup().get();
        ((android.widget.EditText) setPwd.findViewById(com.nj.baijiayun.module_public.R.id.et_pwd)).setText("123456");
        setPwd.findViewById(com.nj.baijiayun.module_public.R.id.btn_submit).performClick();
        // The screen finishing means the submit succeeded.
        assertTrue(NjTestSupport.idleUntil(setPwd::isFinishing, 10000));
    }
}
