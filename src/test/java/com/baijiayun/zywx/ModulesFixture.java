/*
 * Shared helpers for the zywx module tests under Robolectric: a test starts the backend, logs in
 * the user of a phone by storing that user in AppUserInfoHelper, then drives screens and reads
 * what they show or start. The navigation helpers work together: route or a click starts an
 * activity, started takes that intent off the application's queue, and routeOf maps its target
 * class back to the route declared in that activity's meta-data. host, layout and shown turn
 * fragments and lists into views whose visible texts a test can compare.
 */
package com.baijiayun.zywx;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.zywx.module_course.activity.CourseInfoActivity;
import com.baijiayun.zywx.module_public.ZywxBackend;
import com.google.gson.JsonObject;
import com.nj.baijiayun.NjTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The zywx module tests' fixture on top of ZywxBackend: log a user of the backend data in, follow a
 * route, give a route that no screen of the program serves a stand-in entry, read the route an intent opens.
 */
public final class ModulesFixture {
    private ModulesFixture() {
    }

    /**
     * Starts the backend the tests talk to; CourseScreensTest calls it before every test and hands
     * the result to logIn.
     */
    public static BackendServer start() throws Exception {
        return ZywxBackend.start();
    }

    public static void logIn(BackendServer server, String phone) {
        // The password comes from the backend's own record for the phone, so any phone the backend
        // data knows can log in without the test knowing its password; the login record supplies
        // the uid, VIP flag and token saved below.
        JsonObject user = server.data().loginByPassword(phone, server.data().userByPhone(phone).get("password").getAsString());
        // The saved bean is the current user the screens read: the user counts as VIP only when
        // is_vip equals 1, and the token is the one this login just returned.
        AppUserInfoHelper.getInstance().saveUserInfo(new UserLoginBean(user.get("uid").getAsString(), "张同学", "", phone,
                user.get("is_vip").getAsInt() == 1, user.get("token").getAsString()));
    }

    /** The route that the activity an intent opens declares, or null. */
    public static String routeOf(Intent intent) throws Exception {
        // An implicit intent, or no intent at all, names no target activity, so there is no route
        // to read.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Application app = RuntimeEnvironment.getApplication();
        // Scans every activity the package declares and asks for meta-data too, since the route is
        // stored there and metaData stays null unless GET_META_DATA is set.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA).activities) {
            // A class-name match without meta-data is passed over, so such an activity yields null
            // just like an unknown one.
            if (info.name.equals(intent.getComponent().getClassName()) && info.metaData != null) {
                return info.metaData.getString("route");
            }
        }
        return null;
    }

    /** The intent the last navigation started from the application. */
    public static Intent started() {
        // Robolectric removes the intent it returns from the queue, so each started activity is
        // read once, and a second call gets the next one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Intent route(String path) {
        // Navigates from the application context, so the intent lands in the application's queue
        // that started reads; if nothing is started the result is null.
        ARouter.getInstance().build(path).navigation(RuntimeEnvironment.getApplication());
        return started();
    }

    /** Shows a fragment in a bare activity and makes it visible (lazy fragments build their view then). */
    public static AppCompatActivity host(Fragment fragment) {
        // setup takes the activity through create, start and resume, so it can take a fragment
        // straight away.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so it is attached before the visibility hint
        // below and before the caller reads its view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return activity;
    }

    /** What a user reads in these text views of a screen or row: the texts of the shown ones, in order. */
    public static String shown(View view, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            TextView t = view.findViewById(id);
            // Invisible and gone views add nothing, and the texts are joined with no separator: a
            // price row with ¥ and 299.00 shown and its free text hidden reads ¥299.00. Every id
            // must name a TextView inside view.
            if (t.getVisibility() == View.VISIBLE) text.append(t.getText());
        }
        return text.toString();
    }

    /** Lays a list out so that its rows exist as child views. */
    public static void layout(RecyclerView list) {
        // Zero specs mean UNSPECIFIED with no size, so the list measures freely before it is laid
        // out.
        list.measure(0, 0);
        // The fixed 1080 by 4000 box decides which rows are created: only rows that fit in it
        // become children, and getChildAt past them returns null.
        list.layout(0, 0, 1080, 4000);
    }

    /** The bottom button (加入学习, 立即购买...) of a course's detail, once the course has loaded. */
    public static TextView bottomButton(String courseId) throws InterruptedException {
        // Opens the detail screen directly by class, not through the router, with the course id as
        // a string extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseInfoActivity.class).putExtra("course_id", courseId);
        TextView button = (TextView) Robolectric.buildActivity(CourseInfoActivity.class, open).setup().get().getBottomBuyTextView();
        // Fails the test if the button still has no text when the wait ends; a caller can get the
        // detail activity back through the button's context.
        assertTrue(NjTestSupport.idleUntil(() -> button.getText().length() > 0, 10000));
        return button;
    }
}
