/*
 * Checks the application's reaction to a LoginRequiredEvent: a saved session is dropped and
 * LoginActivity is started. The event is posted straight to the bus, so no screen is needed.
 */
package com.nj.baijiayun.module_public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nj.baijiayun.basic.bus.EventBus;
import com.nj.baijiayun.module_common.event.LoginRequiredEvent;
import com.nj.baijiayun.module_public.bean.PublicUserInfoBean;
import com.nj.baijiayun.module_public.helper.UserManager;
import com.nj.baijiayun.module_public.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {
    @Test
    public void anExpiredLoginLogsOutAndOpensTheLoginScreen() {
        PublicUserInfoBean user = new PublicUserInfoBean();
        user.setToken("token-13800000001");
        // Saves a user with a token so there is a session to drop.
        UserManager.getInstance().saveUserInfo(user);
        EventBus.getInstance().post(new LoginRequiredEvent());
        // Runs the queued main-thread work so the event's handling has finished before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
