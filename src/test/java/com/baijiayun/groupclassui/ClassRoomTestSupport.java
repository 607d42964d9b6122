package com.baijiayun.groupclassui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.LiveRoomStandInSupport;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.liveroom.LiveRoomServer;
import server.signaling.SignalingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the class room screen (GroupClassActivity) the way the course screens do, against the
 * live-room stand-in (stubs/server/liveroom) on localhost.
 *
 * <p>How to use it in a Robolectric test of the class room:
 * <pre>
 * &#64;RunWith(RobolectricTestRunner.class)
 * &#64;Config(application = Application.class)   // the room needs no app backend
 * public class MyJobTest {
 *     private ClassRoomTestSupport support;
 *
 *     &#64;Before public void setUp() throws Exception { support = new ClassRoomTestSupport(); }
 *     &#64;After public void tearDown() { support.stop(); }
 *
 *     &#64;Test public void job() {
 *         GroupClassActivity teacher = support.openAsTeacher("tom");   // loading done, initSuccess run
 *         LiveRoom amy = support.enterOther(ClassRoomTestSupport.STUDENT_CODE, "amy"); // a 2nd user, core only
 *         ... drive teacher's views (performClick ...), then
 *         ClassRoomTestSupport.pump(() -> condition, 5000);            // let the servers answer
 *     }
 * }
 * </pre>
 * A second user can also have a screen of their own: {@code support.openAsStudent("amy")}.
 * {@link #room} is the stand-in's room (title {@link #ROOM_TITLE}): set {@code room.maxUsers}
 * before opening, or call {@link #withRtc()} first to enter a WebRTC room (the SFU signaling
 * stand-in is started then). The camera and microphone permissions are granted unless a test
 * revokes them ({@code shadowOf(app).denyPermissions(...)}) before opening.
 * <p>Notes from the room tests: reminder lines go after 3 s, so read them with
 * {@link #pump} right after the action; views in the package of GroupClassActivity can read its
 * package-visible fields (router, exitDialog, reLoginDialog, loadingWindow ...).
 */
public final class ClassRoomTestSupport {
    public static final long ROOM_ID = 901;
    public static final String ROOM_TITLE = "Grade 3 maths";
    public static final String TEACHER_CODE = "gc-teacher";
    public static final String STUDENT_CODE = "gc-student";
    public static final String ASSISTANT_CODE = "gc-assistant";
    public static final String ROUTE = "/live/liveroom";
    /**
     * open() loads the activity by this name through Class.forName, so this class never refers to
     * the activity type directly.
     */
    private static final String ACTIVITY = "com.baijiayun.groupclassui.global.GroupClassActivity";

    public final LiveRoomServer server;
    public final LiveRoomServer.Room room;
    private SignalingServer signaling;
    /**
     * Every controller that open() builds and every room that enterOther() joins is recorded here,
     * so that stop() can close them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final List<LiveRoom> others = new ArrayList<>();

    public ClassRoomTestSupport() throws Exception {
        // The URLs are set as system properties before any screen opens; the stats URL uses the
        // same port under "/stats".
        server = new LiveRoomServer(0).start();
        System.setProperty("liveroom.server.url", server.url());
        System.setProperty("liveroom.stats.url", "http://127.0.0.1:" + server.port() + "/stats");
        room = server.room(ROOM_ID, ROOM_TITLE);
        room.webrtcType = 0;
        server.addCode(TEACHER_CODE, ROOM_ID, 1);
        server.addCode(STUDENT_CODE, ROOM_ID, 0);
        server.addCode(ASSISTANT_CODE, ROOM_ID, 2);
        // the program's Application does this at start; the room tests run on a plain one
        ARouter.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Makes the room a WebRTC room served by the signaling stand-in; call before opening. */
    public ClassRoomTestSupport withRtc() throws Exception {
        // Returns this so it can be chained on construction, as in new
        // ClassRoomTestSupport().withRtc().
        signaling = new SignalingServer(0);
        System.setProperty("signaling.server.url", signaling.getUrl());
        room.webrtcType = 1;
        return this;
    }

    /**
     * Null unless withRtc() was called.
     */
    public SignalingServer signaling() {
        return signaling;
    }

    /**
     * The intent the "/live/liveroom" route starts, with the extras the course screens send
     * (VideoPlayHelper, LiveMainFragment, CourseInfoActivity ...).
     */
    public static Intent routeIntent(String code, String name) {
        // The extras are all strings except isGroup; userNum is passed as the text "7", as the
        // course screens send it.
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("code", code);
        bundle.putString("avatar", "");
        bundle.putBoolean("isGroup", false);
        bundle.putString("userNum", "7");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build(ROUTE).with(bundle).navigation(app);
        // Each call takes one intent off the Application's record of started activities, so one
        // navigation must match one call.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A is inferred from the caller's assignment; because the cast in open() is unchecked, a wrong
     * type fails only at that assignment.
     */
    public <A extends Activity> A openAsTeacher(String name) {
        return open(routeIntent(TEACHER_CODE, name));
    }

    public <A extends Activity> A openAsStudent(String name) {
        return open(routeIntent(STUDENT_CODE, name));
    }

    /**
     * Starts the class room activity with a route intent and waits (15 s at most) until the room is
     * entered and initSuccess has run (the router's EnterRoomSuccess is true). Throws when the
     * activity finished or showed the re-enter dialog instead.
     */
    @SuppressWarnings("unchecked")
    public <A extends Activity> A open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(ACTIVITY);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        LiveRoomStandInSupport.newRtcEngine(); // each screen is a device with its own RTC engine
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // The controller is recorded before setup(), so stop() still tears it down if setup or the
        // wait below throws.
        opened.add(controller);
        Activity activity = controller.setup().get();
        IRouter router = router(activity);
        // Stops waiting at the first of three outcomes: the activity is finishing, the room was
        // entered, or the ReEnterDialog subject holds a value. If none happens within 15000 ms the
        // pump gives up.
        pump(() -> activity.isFinishing() || entered(router)
                || router.getSubjectByKey(EventKey.ReEnterDialog).getValue() != null, 15000);
        // Builds the failure reason in this order: an LPError's code and message if the dialog
        // subject holds one, otherwise "finished" if the activity is finishing, otherwise
        // "timeout".
        if (!entered(router)) {
            Object error = router.getSubjectByKey(EventKey.ReEnterDialog).getValue();
            throw new IllegalStateException("class room not entered: " + (error instanceof LPError
                    ? ((LPError) error).getCode() + " " + ((LPError) error).getMessage()
                    : activity.isFinishing() ? "finished" : "timeout"));
        }
        return (A) activity;
    }

    private static boolean entered(IRouter router) {
        // Boolean.TRUE.equals reads a subject that has not emitted yet (a null value) as not
        // entered.
        return Boolean.TRUE.equals(router.getSubjectByKey(EventKey.EnterRoomSuccess).getValue());
    }

    /** The activity's router (GroupClassActivity.getRouter()). */
    public static IRouter router(Activity activity) {
        try {
            // Reflection is used because the activity class is known only by name here; getMethod
            // finds getRouter only if it is public.
            return (IRouter) activity.getClass().getMethod("getRouter").invoke(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Enters the room as another user through the core only (no screen); returns the room. */
    public LiveRoom enterOther(String code, String name) {
        LiveRoom room = LiveRoomStandInSupport.launch(code, name);
        others.add(room);
        return room;
    }

    /** Runs the main looper until done is true or timeoutMs passed; the servers answer meanwhile. */
    public static boolean pump(BooleanSupplier done, long timeoutMs) {
        return LiveRoomStandInSupport.pump(done, timeoutMs);
    }

    /** Measures and lays out view at w x h: the test host lays out no frames on its own. */
    public static void layOut(android.view.View view, int w, int h) {
        // EXACTLY on both sides forces the view to w x h whatever its layout params ask for, and
        // layout places it at the origin.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(w, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(h, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    /** Gives the device a front camera, so that a user in class publishes her picture. */
    public static void addFrontCamera() {
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers the front camera under id 0 in Robolectric's camera shadow.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
    }

    /** Closes the opened screens (quitting their rooms), the other users' rooms and the servers. */
    public void stop() {
        // Screens go first so that their rooms quit while the server still answers. Then the
        // core-only users quit, and the servers stop last. The signaling server is stopped only if
        // withRtc() started it.
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the test
            }
        }
        for (LiveRoom other : others) {
            other.quitRoom();
        }
        server.stop();
        if (signaling != null) {
            signaling.stop();
        }
    }
}
