/*
 * Three Robolectric tests of LoginActivity against the backend: password login through
 * LoginByPwdFragment, the layout reached from MainActivity's user tab, and SMS-code login for a
 * phone that has no account. Each test starts the backend first. Results are read from toasts,
 * from UserManager and from the Intents that Robolectric records as started.
 * getNextStartedActivity hands those Intents out one at a time, oldest first, and removes each one
 * it returns.
 */
package com.nj.baijiayun.module_public.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.fragment.LoginByPwdFragment;
import com.nj.baijiayun.module_public.helper.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void passwordLoginSavesTheUserAndOpensHomeWrongPasswordStays() throws Exception {
        BackendServer server = NjBackend.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_pwd_login).performClick();
        // Tapping tv_pwd_login puts LoginByPwdFragment into fl_container, and the 100 ms idle lets
        // that transaction run before findFragmentById looks it up.
        NjTestSupport.idleFor(100);
        LoginByPwdFragment fragment = (LoginByPwdFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);

        fragment.getView().findViewById(R.id.btn_login).performClick();
        // The empty-phone check happens before any request is made, so the toast is already there
        // without idling.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) fragment.getView().findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) fragment.getView().findViewById(R.id.et_pwd)).setText("wrong");
        fragment.getView().findViewById(R.id.btn_login).performClick();
        assertTrue(NjTestSupport.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(activity.isFinishing());
        // After a wrong password the screen stays open and UserManager holds no user.
        assertFalse(UserManager.getInstance().isLogin());

        ((EditText) fragment.getView().findViewById(R.id.et_pwd)).setText("123456");
        fragment.getView().findViewById(R.id.btn_login).performClick();
        assertTrue(NjTestSupport.idleUntil(activity::isFinishing, 10000));
        // The token UserManager saved must equal the one the backend stored for that phone, which
        // ties the saved login to the server's record.
        assertEquals(server.data().userByPhone("13800000001").get("token").getAsString(), UserManager.getInstance().getUserInfo().getToken());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void theLoginOfTheUserTabShowsOnlyItsOwnFields() throws Exception {
        NjBackend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 is the user tab, whose header rel_user_header opens login. The Intent it started
        // is passed into buildActivity so that LoginActivity receives the same extras.
        main.switchTab(2);
        main.findViewById(com.nj.baijiayun.module_main.R.id.rel_user_header).performClick();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // the zywx login screen's phone and password fields, its 登录 button and QQ / WeChat rows are not here
        for (int id : new int[]{R.id.et_phonenum, R.id.et_password, R.id.login_txt, R.id.login_qq_ll, R.id.login_wx_ll}) {
            // findViewById returns null only when the id is nowhere in the inflated layout, so
            // this proves the fields are absent rather than merely hidden.
            assertNull(activity.findViewById(id));
        }
        // isShown is true only if the view and all its ancestors are visible.
        assertTrue(activity.findViewById(R.id.et_phone).isShown());
        assertTrue(activity.findViewById(R.id.tv_qq).isShown());
    }

    @Test
    public void smsLoginCountsDownAndSendsANewUserOnToSetAPassword() throws Exception {
        BackendServer server = NjBackend.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000002");
        TextView send = activity.findViewById(R.id.tv_send_code);
        send.performClick();
        // A 50 ms idle lets the click start the countdown, so the disabled button and the
        // 60-second text show that the countdown begins before the network answers.
        NjTestSupport.idleFor(50);
        assertFalse(send.isEnabled());
        assertEquals("60秒后重新获取", send.getText().toString());
        // No SMS is really sent, so the test waits until the backend has recorded a "login" code
        // for the phone and then types that code.
        assertTrue(NjTestSupport.idleUntil(() -> server.data().lastCode("13900000002", "login") != null, 10000));

        ((EditText) activity.findViewById(R.id.et_code)).setText(server.data().lastCode("13900000002", "login"));
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(NjTestSupport.idleUntil(activity::isFinishing, 10000));
        assertTrue(UserManager.getInstance().getUserInfo().isNewUser());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());
        // The default value is true, so this passes only if the extra is present and set to false.
        assertFalse(next.getBooleanExtra("isFromAppInner", true));
        // A null here proves that SetPwdActivity was the only activity started, with no home
        // screen started alongside it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
