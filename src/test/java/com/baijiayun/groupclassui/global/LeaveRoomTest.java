/*
 * Covers leaving a room and removing a user through the class room screens. One side is a
 * GroupClassActivity; the other is a bare LiveRoom entered through support.enterOther. The exit
 * tests click close or press back, wait for the exitDialog field to be set, then press its close
 * or cancel button. The kick tests find the KickOutTipsDialog as the latest dialog shown.
 */
package com.baijiayun.groupclassui.global;

import android.app.Application;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.KickOutTipsDialog;
import com.baijiayun.livecore.context.LiveRoom;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Leaving the class room through the status bar's close button and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeaveRoomTest {
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
    }

    @After
    public void tearDown() {
        // The last test installs a global RxJava error handler, and resetting it here keeps that
        // handler out of the other tests.
        RxJavaPlugins.reset();
        support.stop();
    }

    @Test
    public void aStudentLeavesAndTheClassGoesOn() {
        LiveRoom tom = support.enterOther(ClassRoomTestSupport.TEACHER_CODE, "tom");
        GroupClassActivity amy = support.openAsStudent("amy");
        tom.requestClassStart();
        assertTrue(ClassRoomTestSupport.pump(() -> amy.router.getLiveRoom().isClassStarted(), 5000));

        amy.findViewById(R.id.container_status_bar_close).performClick();
        // The wait's result is not asserted; the next line fails if the dialog never appeared.
        ClassRoomTestSupport.pump(() -> amy.exitDialog != null, 1000);
        assertTrue(amy.exitDialog.isShowing());
        amy.exitDialog.findViewById(R.id.window_exit_close_btn).performClick();

        assertTrue(amy.isFinishing());
        assertFalse(amy.exitDialog.isShowing());
        // The always-false condition makes pump run the looper for the full 500 ms, giving tom's
        // room time to see amy go before checking that the class still runs.
        ClassRoomTestSupport.pump(() -> false, 500);
        assertTrue(tom.isClassStarted());
    }

    @Test
    public void theTeacherLeavingEndsTheClassForEveryone() {
        GroupClassActivity tom = support.openAsTeacher("tom");
        LiveRoom amy = support.enterOther(ClassRoomTestSupport.STUDENT_CODE, "amy");
        AtomicInteger ended = new AtomicInteger();
        // The subscription is made before the class starts, so the class-end event the teacher's
        // exit causes is counted.
        amy.getObservableOfClassEnd().subscribe(x -> ended.incrementAndGet());
        tom.findViewById(R.id.interactive_class_start_class).performClick();
        assertTrue(ClassRoomTestSupport.pump(amy::isClassStarted, 5000));
        assertTrue(ClassRoomTestSupport.pump(() -> tom.router.getLiveRoom().isClassStarted(), 5000));

        // The back press reaches the same exit dialog as the status bar's close button.
        tom.onBackPressed();
        ClassRoomTestSupport.pump(() -> tom.exitDialog != null, 1000);
        tom.exitDialog.findViewById(R.id.window_exit_close_btn).performClick();

        assertTrue(tom.isFinishing());
        assertTrue(ClassRoomTestSupport.pump(() -> ended.get() > 0, 5000));
        assertFalse(amy.isClassStarted());
    }

    @Test
    public void cancellingTheExitDialogKeepsTheRoom() {
        GroupClassActivity amy = support.openAsStudent("amy");
        amy.findViewById(R.id.container_status_bar_close).performClick();
        ClassRoomTestSupport.pump(() -> amy.exitDialog != null, 1000);
        amy.exitDialog.findViewById(R.id.window_exit_close_cancel).performClick();
        assertFalse(amy.exitDialog.isShowing());
        assertFalse(amy.isFinishing());
    }

    @Test
    public void theTeacherRemovesAStudentAfterConfirming() {
        GroupClassActivity tom = support.openAsTeacher("tom");
        LiveRoom amy = support.enterOther(ClassRoomTestSupport.STUDENT_CODE, "amy");
        AtomicInteger blocked = new AtomicInteger();
        amy.getObservableOfBlockedUser().subscribe(x -> blocked.incrementAndGet());
        String amyId = amy.getCurrentUser().getUserId();
        // The wait ensures tom's room knows amy's user before her id is used to ask for the kick.
        assertTrue(ClassRoomTestSupport.pump(() -> tom.router.getLiveRoom().getOnlineUserVM().getUserById(amyId) != null, 5000));

        // amy's user id is emitted on KickOutConfirm; the confirm dialog is then expected to
        // appear with her name.
        tom.router.getSubjectByKey(EventKey.KickOutConfirm).onNext(amyId);
        ClassRoomTestSupport.pump(() -> ShadowDialog.getLatestDialog() instanceof KickOutTipsDialog, 1000);
        KickOutTipsDialog dialog = (KickOutTipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.window_kick_out_label)).getText().toString().contains("amy"));
        dialog.findViewById(R.id.window_kick_out_btn).performClick();

        // amy's blocked-user observable firing shows the confirmed kick reached her room.
        assertTrue(ClassRoomTestSupport.pump(() -> blocked.get() > 0, 5000));
    }

    @Test
    public void aRemovedStudentIsToldSoAndLeaves() throws Exception {
        ClassRoomTestSupport.addFrontCamera();
        List<Throwable> crashes = new ArrayList<>(); // errors no subscriber takes end the app on a device
        // Errors that no subscriber takes go into crashes, which must still be empty after the
        // wait below.
        RxJavaPlugins.setErrorHandler(crashes::add);
        support.withRtc();
        LiveRoom tom = support.enterOther(ClassRoomTestSupport.TEACHER_CODE, "tom");
        GroupClassActivity amy = support.openAsStudent("amy");
        // in class and seated, she publishes (WebRTC); her room's teardown, when she leaves, still
        // reports an error (-2) to her screen, and her tile's 15-second screenshot timer must stop with it
        LiveRoom amyRoom = amy.router.getLiveRoom();
        tom.requestClassStart();
        assertTrue(ClassRoomTestSupport.pump(amyRoom::isClassStarted, 5000));
        tom.getOnlineUserVM().requestAddActiveUser(amyRoom.getCurrentUser());
        // The wait ends only once amy's recorder has video attached, so she is publishing when the
        // kick arrives.
        assertTrue(ClassRoomTestSupport.pump(() -> amyRoom.getRecorder().isVideoAttached(), 5000));
        tom.requestKickOutUser(amyRoom.getCurrentUser().getNumber());

        assertTrue(ClassRoomTestSupport.pump(() -> ShadowDialog.getLatestDialog() instanceof KickOutTipsDialog, 5000));
        KickOutTipsDialog dialog = (KickOutTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals(amy.getString(R.string.kicked_out_tips), ((TextView) dialog.findViewById(R.id.window_kick_out_label)).getText().toString());
        // This wait is expected to time out: during 21 s, longer than the 15-second timer, no
        // re-login dialog may replace the kick notice.
        ClassRoomTestSupport.pump(() -> amy.reLoginDialog != null, 21000); // she reads it for a while
        assertNull(amy.reLoginDialog);
        assertTrue(dialog.isShowing());
        assertEquals(new ArrayList<>(), crashes);
        // Only the notify button finishes the screen; until then the notice stays up.
        dialog.findViewById(R.id.window_kicked_out_notify_btn).performClick();
        assertTrue(amy.isFinishing());
    }
}
