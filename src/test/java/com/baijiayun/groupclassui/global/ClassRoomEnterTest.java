/*
 * Enters the class room end to end against the server run by ClassRoomTestSupport. open() builds a
 * GroupClassActivity from a route intent and keeps its controller in rooms. tearDown pauses, stops
 * and destroys each room before support.stop(). The first test goes from a saved user and a lesson
 * token, through VideoPlayHelper.handleTokenData, to the intent the app starts, and follows the
 * loading window until EnterRoomSuccess. The others cover a second teacher, a wrong code and an
 * empty code, each of which brings up the re-login dialog. Waits use pump with a condition and a
 * timeout in milliseconds.
 */
package com.baijiayun.groupclassui.global;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.zywx.module_course.bean.BjyTokenData;
import com.baijiayun.zywx.module_course.helper.VideoPlayHelper;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A live lesson of a course opens the class room, which enters the room behind its loading window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassRoomEnterTest {
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
    }

    /**
     * Holds every controller opened in a test, in opening order, so tearDown can take each one
     * down.
     */
    private final List<ActivityController<GroupClassActivity>> rooms = new ArrayList<>();

    @After
    public void tearDown() {
        // leaving the screens quits their rooms, which would otherwise reconnect to the stopped server
        for (ActivityController<GroupClassActivity> room : rooms) {
            // A screen that already finished can throw on pause, stop or destroy; catching it lets
            // the remaining rooms and the server still be stopped.
            try {
                room.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // the screen closed itself
            }
        }
        support.stop();
    }

    private GroupClassActivity open(Intent route) {
        // The controller is recorded before setup(), so tearDown still reaches it if setup throws.
        rooms.add(Robolectric.buildActivity(GroupClassActivity.class, route));
        return rooms.get(rooms.size() - 1).setup().get();
    }

    @Test
    public void aLiveLessonOpensTheClassRoomWhichEntersBehindTheLoadingWindow() {
        // The saved user supplies the name "amy" that the entered room's current user is later
        // checked against.
        AppUserInfoHelper.getInstance().saveUserInfo(new UserLoginBean("42", "amy", "", "13800000001", false, "tk"));
        BjyTokenData lesson = new Gson().fromJson("{\"type\":\"1\",\"sub_type\":\"zhibo\",\"student_code\":\""
                + ClassRoomTestSupport.STUDENT_CODE + "\"}", BjyTokenData.class);
        VideoPlayHelper.handleTokenData(RuntimeEnvironment.getApplication(), lesson, false, null);
        // handleTokenData starts an activity rather than returning one, so the route intent is
        // read back from the application's shadow.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        GroupClassActivity room = open(route);
        View loading = room.loadingWindow.getView();
        // Right after setup the loading window's view is attached to a parent.
        assertNotNull(loading.getParent());

        // The result of this wait is not asserted; the asserts that follow fail if the room was
        // not entered.
        ClassRoomTestSupport.pump(() -> Boolean.TRUE.equals(room.router.getSubjectByKey(EventKey.EnterRoomSuccess).getValue()), 15000);
        assertEquals(LPConstants.LPUserType.Student, room.router.getLiveRoom().getCurrentUser().getType());
        assertEquals("amy", room.router.getLiveRoom().getCurrentUser().getName());
        TextView title = room.findViewById(R.id.container_status_bar_class_name);
        assertEquals(ClassRoomTestSupport.ROOM_TITLE, title.getText().toString());
        // the loading window goes a second after the room is entered
        assertTrue(ClassRoomTestSupport.pump(() -> loading.getParent() == null, 3000));
    }

    @Test
    public void aSecondTeacherIsAskedAndEntersOnlyByEnterRoom() {
        support.enterOther(ClassRoomTestSupport.TEACHER_CODE, "tom");
        GroupClassActivity ann = open(ClassRoomTestSupport.routeIntent(ClassRoomTestSupport.TEACHER_CODE, "ann"));
        // tom is already in the room under the teacher code, so ann's entry with the same code
        // brings up the re-login dialog instead of entering.
        assertTrue(ClassRoomTestSupport.pump(() -> ann.reLoginDialog != null && ann.reLoginDialog.isShowing(), 15000));
        assertEquals(ann.getString(R.string.interactive_class_teacher_in),
                ((TextView) ann.reLoginDialog.findViewById(R.id.window_text_title)).getText().toString());
        assertNull(ann.router.getSubjectByKey(EventKey.EnterRoomSuccess).getValue());

        List<Object> reminders = new ArrayList<>();
        // Subscribing before the click captures every reminder sent during the re-entry that
        // follows.
        ann.router.getSubjectByKey(EventKey.ReminderMessage).subscribe(reminders::add);
        ((TextView) ann.reLoginDialog.findViewById(R.id.window_reenter_btn)).performClick();
        assertTrue(ClassRoomTestSupport.pump(() -> Boolean.TRUE.equals(ann.router.getSubjectByKey(EventKey.EnterRoomSuccess).getValue()), 15000));
        assertEquals("ann", ann.router.getLiveRoom().getCurrentUser().getName());
        // her first entry: no reconnection reminders (正在尝试重新连接...n/m, 连接成功！)
        assertFalse(reminders.toString(), reminders.toString().contains("正在尝试重新连接") || reminders.contains("连接成功！"));
    }

    @Test
    public void aWrongCodeOffersToEnterAgain() {
        GroupClassActivity room = open(ClassRoomTestSupport.routeIntent("no-such-code", "amy"));
        assertTrue(ClassRoomTestSupport.pump(() -> room.reLoginDialog != null && room.reLoginDialog.isShowing(), 15000));
        // The loading window is taken down once the re-login dialog shows.
        assertNull(room.loadingWindow.getView().getParent());
        // The ternary maps a null value to FALSE and anything else to TRUE, so this asserts that
        // EnterRoomSuccess never received a value.
        assertEquals(Boolean.FALSE, room.router.getSubjectByKey(EventKey.EnterRoomSuccess).getValue() == null ? Boolean.FALSE : Boolean.TRUE);
    }

    @Test
    public void anEmptyCodeIsAWrongCode() {
        GroupClassActivity room = open(ClassRoomTestSupport.routeIntent("", "amy"));
        // The dialog's error is read from the ReEnterDialog subject; waiting for a value there
        // avoids racing the dialog's creation.
        assertTrue(ClassRoomTestSupport.pump(() -> room.router.getSubjectByKey(EventKey.ReEnterDialog).getValue() != null, 15000));
        LPError error = (LPError) room.router.getSubjectByKey(EventKey.ReEnterDialog).getValue();
        assertEquals(1001, error.getCode());
        assertTrue(room.reLoginDialog.isShowing());
    }
}
