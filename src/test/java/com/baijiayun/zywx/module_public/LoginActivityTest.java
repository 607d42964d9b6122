/*
 * Tests the login screen against the backend from ZywxBackend.start: code login, password login
 * and the send-code countdown. setUp opens LoginActivity through its ARouter route with
 * isAgainLogin set, takes the intent started on the application, and builds the activity from it.
 * It keeps the phone and secret fields and the send-code and login buttons for the tests.
 */
package com.baijiayun.zywx.module_public;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.zywx.module_public.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800000001";
    private BackendServer server;
    private LoginActivity activity;
    private EditText phone, secret;
    private TextView sendCode, login;

    @Before
    public void setUp() throws Exception {
        server = ZywxBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Navigating with the application context records the start on the application's shadow,
        // where the next line reads it.
        ARouter.getInstance().build("/public/LoginActivity").withBoolean("isAgainLogin", true).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        phone = activity.findViewById(R.id.et_phonenum);
        secret = activity.findViewById(R.id.et_password);
        sendCode = activity.findViewById(R.id.send_code_txt);
        login = activity.findViewById(R.id.login_txt);
    }

    @Test
    public void codeLoginRefusesEmptyPhoneAndBadCode() throws Exception {
        sendCode.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        phone.setText(PHONE);
        sendCode.performClick();
        // The button is disabled as soon as a code is requested, before the backend has answered.
        assertFalse(sendCode.isEnabled());
        assertTrue(ZywxBackend.idleUntil(() -> server.data().lastCode(PHONE, "login") != null));

        // This picks a code that always differs from the one sent: if the sent code is 000000,
        // 111111 is typed instead.
        secret.setText("000000".equals(server.data().lastCode(PHONE, "login")) ? "111111" : "000000");
        login.performClick();
        assertTrue(ZywxBackend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A rejected code must leave no user info stored.
        assertNull(AppUserInfoHelper.getInstance().getUserInfo());

        // The code the backend actually sent logs in as uid "1", and the activity then finishes.
        secret.setText(server.data().lastCode(PHONE, "login"));
        login.performClick();
        assertTrue(ZywxBackend.idleUntil(() -> AppUserInfoHelper.getInstance().getUserInfo() != null));
        assertEquals("1", AppUserInfoHelper.getInstance().getUserInfo().getUid());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordLogin() throws Exception {
        // This switches the secret field from code entry to password entry before typing.
        activity.findViewById(R.id.login_type_change_txt).performClick();
        phone.setText(PHONE);
        secret.setText("wrong1");
        login.performClick();
        assertTrue(ZywxBackend.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // The password the backend holds for this phone is expected to be 123456; wrong1 must be
        // refused first.
        secret.setText("123456");
        login.performClick();
        assertTrue(ZywxBackend.idleUntil(() -> AppUserInfoHelper.getInstance().getUserInfo() != null));
        assertEquals(PHONE, AppUserInfoHelper.getInstance().getUserInfo().getUserPhone());
    }

    @Test
    public void sendCodeButtonWorksAgainAfterAFailedSend() throws Exception {
        phone.setText(PHONE);
        sendCode.performClick();
        assertFalse(sendCode.isEnabled());
        // the presenter's failure path
        activity.endCountDown();
        // endCountDown re-enables the button, so a new code can be requested.
        assertTrue(sendCode.isEnabled());
        sendCode.performClick();
        assertFalse(sendCode.isEnabled());
        // Idling runs the first countdown tick, which shows 60. Advancing one second shows 59, so
        // the count drops by one each second.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("60", sendCode.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("59", sendCode.getText().toString());
    }
}
