/*
 * Robolectric tests of shared base pieces. They check that the user info helper keeps a login
 * across a reset singleton, that the bus delivers only events of the registered class until the
 * owner unsubscribes, and that the material dialog built by the factory wires its positive and
 * negative buttons and shows the given title.
 */
package com.baijiayun.basic;

import android.os.Looper;
import android.widget.TextView;

import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.widget.BJYDialogFactory;
import com.baijiayun.basic.widget.dialog.CommonMDDialog;
import com.baijiayun.rxbus.RxBus;
import com.baijiayun.rxbus.taskBean.RxLoginBean;
import com.baijiayun.rxbus.taskBean.RxOrderMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.support.v7.app.AppCompatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    @Test
    public void loginStateIsSavedAndReadBackAfterARestart() throws Exception {
        AppUserInfoHelper.getInstance().saveUserInfo(new UserLoginBean("7", "name", "a.png", "13800000007", true, "tk"));
        // a new helper (as after a restart) reads it from the preferences
        Field f = AppUserInfoHelper.class.getDeclaredField("sInstance");
        // Clearing the private static instance by reflection makes the next getInstance build a
        // new helper, which must read the user back from storage rather than from memory.
        f.setAccessible(true);
        f.set(null, null);
        UserLoginBean user = AppUserInfoHelper.getInstance().getUserInfo();
        assertEquals("7", user.getUid());
        assertEquals("tk", user.getToken());
        assertTrue(user.isVip());
        // Saving null must clear the stored user rather than leave the last one in place.
        AppUserInfoHelper.getInstance().saveUserInfo(null);
        assertNull(AppUserInfoHelper.getInstance().getUserInfo());
    }

    @Test
    public void busDeliversEventsOfTheRegisteredClassUntilUnsubscribed() {
        Object owner = new Object();
        List<Integer> got = new ArrayList<>();
        RxBus.getInstanceBus().registerRxBus(owner, RxLoginBean.class, e -> got.add(e.getLoginType()));
        RxBus.getInstanceBus().post(new RxLoginBean(1002));
        // An event of another class on the same bus must not reach the RxLoginBean handler, so got
        // keeps one entry.
        RxBus.getInstanceBus().post(new RxOrderMessage(333, 0, 5));
        // Idling the main looper runs any deliveries queued there before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(1002, (int) got.get(0));
        RxBus.getInstanceBus().unSubscribe(owner);
        // Posted after unSubscribe, it must not reach the handler.
        RxBus.getInstanceBus().post(new RxLoginBean(99));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }

    @Test
    public void mdDialogRunsItsPositiveListenerAndNegativeCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        boolean[] clicked = {false};
        CommonMDDialog dialog = BJYDialogFactory.buildMDDialog(activity)
                .setTitleTxt(R.string.basic_status_empty)
                .setNegativeTxt(R.string.basic_comment_commit)
                .setOnPositiveClickListener(() -> clicked[0] = true);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.dialog_positive_tv)).performClick();
        // The positive click must run its listener but leave the dialog open.
        assertTrue(clicked[0]);
        assertTrue(dialog.isShowing());
        // The negative click closes the dialog even though no negative listener was set.
        dialog.findViewById(R.id.dialog_negative_tv).performClick();
        assertFalse(dialog.isShowing());
        // The title view must show the string passed to setTitleTxt.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.basic_status_empty),
                ((TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());
    }
}
