/*
 * Checks the public-module screens against the shared local backend: password recovery with an SMS
 * code, the notice list opening the messages of a class, and the address list. Tests that need a
 * session call logIn first, which takes the user's password from the backend data and saves the
 * returned uid and token in the app. Routed screens are reached through ARouter, and the started
 * intent is then used to build the activity, so the route table and the screen are both exercised.
 */
package com.baijiayun.zywx.module_public;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.zywx.module_public.activity.AddressActivity;
import com.baijiayun.zywx.module_public.activity.MessageNotifyActivity;
import com.baijiayun.zywx.module_public.activity.NoticeActivity;
import com.baijiayun.zywx.module_public.activity.PasswordSettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicScreensTest {
    /**
     * The shared test user; other tests log in with its current password, so no test here may
     * change it.
     */
    private static final String PHONE = "13800000001";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ZywxBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Must run after setUp, because ZywxBackend.start clears any saved user.
     */
    private void logIn() {
        JsonObject user = server.data().loginByPassword(PHONE, server.data().userByPhone(PHONE).get("password").getAsString());
        AppUserInfoHelper.getInstance().saveUserInfo(new UserLoginBean(user.get("uid").getAsString(), "", "", PHONE, false,
                user.get("token").getAsString()));
    }

    /**
     * Navigating with the application context makes the start land on the application's shadow,
     * where getNextStartedActivity picks it up.
     */
    private Intent route(String path) {
        ARouter.getInstance().build(path).navigation(app);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void findPasswordWithACode() throws Exception {
        // a user of its own: the backend stand-in is shared, and other tests log in with PHONE's password
        String phone = "13900000004";
        // A fresh account, so that changing its password cannot break the logins of other tests.
        server.data().createUser(phone);
        // Opens the screen with the type extra set to 2; the code it sends is then looked up under
        // getPassword.
        Intent intent = new Intent(app, PasswordSettingsActivity.class).putExtra("type", 2);
        PasswordSettingsActivity activity = Robolectric.buildActivity(PasswordSettingsActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.phone_edit)).setText(phone);
        activity.findViewById(R.id.send_code_txt).performClick();
        // The send-code click is asynchronous; the backend records the issued code, which the test
        // reads back instead of receiving an SMS.
        assertTrue(ZywxBackend.idleUntil(() -> server.data().lastCode(phone, "getPassword") != null));
        ((EditText) activity.findViewById(R.id.code_edit)).setText(server.data().lastCode(phone, "getPassword"));
        ((EditText) activity.findViewById(R.id.pwd_edit)).setText("newpass1");
        activity.findViewById(R.id.submit_txt).performClick();
        // A successful reset finishes the screen, and the backend must hold the new password
        // afterwards.
        assertTrue(ZywxBackend.idleUntil(activity::isFinishing));
        assertEquals("newpass1", server.data().userByPhone(phone).get("password").getAsString());
    }

    @Test
    public void noticesOpenTheMessagesOfTheirClass() throws Exception {
        logIn();
        Intent intent = route("/public/notice");
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        RecyclerView rows = notice.findViewById(R.id.recyclerView);
        assertTrue(ZywxBackend.idleUntil(() -> {
            // The list is laid out by hand on each poll; child 1 is the row whose content the test
            // checks and clicks.
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            View first = rows.getChildAt(1);
            return first != null && ((TextView) first.findViewById(R.id.notice_content_txt)).getText().length() > 0;
        }));
        assertEquals("教育知识与能力直播班上线", ((TextView) rows.getChildAt(1).findViewById(R.id.notice_content_txt)).getText().toString());
        rows.getChildAt(1).performClick();
        Intent next = shadowOf(notice).getNextStartedActivity();
        // The clicked notice row must pass its class as the type extra, here 2, to the messages
        // screen.
        assertEquals(2, next.getIntExtra("type", 0));
        MessageNotifyActivity messages = Robolectric.buildActivity(MessageNotifyActivity.class, next).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // The messages screen must then list exactly the two messages the backend data holds for
        // that class.
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2));
    }

    @Test
    public void addressesAreListed() throws Exception {
        logIn();
        Intent intent = route("/public/address");
        assertEquals(AddressActivity.class.getName(), intent.getComponent().getClassName());
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(ZywxBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
    }
}
