/*
 * Checks that ARouter's "/live/liveroom" route, navigated from a plain activity with a bundle,
 * starts GroupClassActivity with the code and name extras. The isGroup and userNum values travel
 * in the bundle but are not checked. The started intent is read from the course activity's shadow,
 * so no class room is actually created.
 */
package com.baijiayun.groupclassui.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course screens open the class room through the "/live/liveroom" route with the room's join
 * code and the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomRouteTest {

    @Test
    public void theLiveRoomRouteOpensTheClassRoomWithTheCourseExtras() {
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("name", "Ann");
        bundle.putString("code", "stu-code");
        bundle.putBoolean("isGroup", false);
        bundle.putString("userNum", "42");

        // Navigating with the course activity as context records the start on that activity, which
        // is where getNextStartedActivity reads it from.
        ARouter.getInstance().build("/live/liveroom").with(bundle).navigation(course);

        Intent started = shadowOf(course).getNextStartedActivity();
        assertEquals("com.baijiayun.groupclassui.global.GroupClassActivity", started.getComponent().getClassName());
        assertEquals("stu-code", started.getStringExtra("code"));
        assertEquals("Ann", started.getStringExtra("name"));
    }
}
