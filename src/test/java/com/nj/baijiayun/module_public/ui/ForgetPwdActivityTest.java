/*
 * Drives the forgotten-password screen against the backend for a user created up front. Tapping
 * send-code must make the backend record a code of purpose "getPassword". A wrong code must leave
 * the screen open with no password stored. The recorded code must then close the activity and
 * write the new password. The user JsonObject is the backend's live record, so reading it after
 * each submit shows exactly what the reset stored.
 */
package com.nj.baijiayun.module_public.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;

import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.module_public.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
    @Test
    public void resetsThePasswordWithTheRightCodeAndRefusesAWrongOne() throws Exception {
        BackendServer server = NjBackend.start();
        JsonObject user = server.data().createUser("13900000003");
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000003");
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        activity.findViewById(R.id.tv_send_code).performClick();
        assertTrue(NjTestSupport.idleUntil(() -> server.data().lastCode("13900000003", "getPassword") != null, 10000));

        ((EditText) activity.findViewById(R.id.et_code)).setText("0000");
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText("newpass");
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(NjTestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(activity.isFinishing());
        // The user record still has no password field, which proves the rejected attempt wrote
        // nothing.
        assertFalse(user.has("password"));

        ((EditText) activity.findViewById(R.id.et_code)).setText(server.data().lastCode("13900000003", "getPassword"));
        activity.findViewById(R.id.btn_submit).performClick();
        // The activity finishes only after the backend accepts the real code, so finishing is the
        // signal that the reset went through.
        assertTrue(NjTestSupport.idleUntil(activity::isFinishing, 10000));
        assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass", user.get("password").getAsString());
    }
}
