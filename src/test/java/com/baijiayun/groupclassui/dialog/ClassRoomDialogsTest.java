/*
 * Drives the exit, re-login and kick-out dialogs directly on a plain Activity, themed with
 * GroupClassTheme in setUp before any dialog inflates. Each test configures a dialog through
 * setters before show() and attaches a listener that appends a tag to calls. It then clicks
 * buttons by id and compares the comma-joined list, which checks both which callbacks ran and
 * their order.
 */
package com.baijiayun.groupclassui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The class room's dialogs as a user meets them: leaving the class, re-entering after an error,
 * removing a user.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomDialogsTest {
    private Activity activity;
    /**
     * JUnit builds a new instance for every test method, so this list starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.GroupClassTheme);
    }

    @Test
    public void teacherLeavesTheClassThroughTheExitDialog() {
        ExitDialog dialog = new ExitDialog(activity);
        // With the Teacher type the dialog shows the non-exp teacher label and hides the exp
        // button, as the asserts below expect.
        dialog.setUserType(LPConstants.LPUserType.Teacher);
        dialog.setOnExitListener(new ExitDialog.OnExitListener() {
            @Override
            public void onExit() {
                calls.add("exit");
            }

            @Override
            public void onExitExp() {
                calls.add("exp");
            }
        });
        dialog.show();

        assertEquals(activity.getString(R.string.interactive_class_exit_teacher_non_exp),
                ((TextView) dialog.findViewById(R.id.window_exit_label)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.window_exit_exp_btn).getVisibility());
        dialog.findViewById(R.id.window_exit_close_btn).performClick();
        // Only "exit" is recorded: the close button goes to onExit and never to onExitExp.
        assertEquals("exit", String.join(",", calls));
        // the listener decides; the dialog itself stays open
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aTeacherConflictOffersToEnterWithoutTheUniquenessCheck() {
        ReLoginDialog dialog = new ReLoginDialog(activity);
        // With error code -39 the dialog shows its title view, and its re-enter button passes
        // false to reEnter.
        dialog.setError(new LPError(-39, "another teacher is in the room"));
        dialog.setOnReEnterRoomListener(new ReLoginDialog.OnReEnterRoomListener() {
            @Override
            public void reEnter(boolean checkUnique) {
                calls.add("reEnter:" + checkUnique);
            }

            @Override
            public void back() {
                calls.add("back");
            }
        });
        dialog.show();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.window_text_title).getVisibility());
        dialog.findViewById(R.id.window_reenter_btn).performClick();
        assertEquals("reEnter:false", String.join(",", calls));
    }

    @Test
    public void anyOtherErrorReEntersWithTheCheckAndShowsItsMessage() {
        ReLoginDialog dialog = new ReLoginDialog(activity);
        dialog.setError(new LPError(LPError.CODE_ERROR_ROOMSERVER_LOSE_CONNECTION, "connection lost"));
        dialog.setOnReEnterRoomListener(new ReLoginDialog.OnReEnterRoomListener() {
            @Override
            public void reEnter(boolean checkUnique) {
                calls.add("reEnter:" + checkUnique);
            }

            @Override
            public void back() {
                calls.add("back");
            }
        });
        dialog.show();

        assertEquals("connection lost", ((TextView) dialog.findViewById(R.id.window_text_label)).getText().toString());
        dialog.findViewById(R.id.window_reenter_btn).performClick();
        dialog.findViewById(R.id.window_backward_btn).performClick();
        // The two clicks run in order, giving "reEnter:true,back"; the re-enter button on this
        // error passes true, unlike the -39 case above.
        assertEquals("reEnter:true,back", String.join(",", calls));
    }

    @Test
    public void theSmallCourseErrorCannotBeReEntered() {
        ReLoginDialog dialog = new ReLoginDialog(activity);
        // No listener is set here; the test only checks that this code hides the re-enter button.
        dialog.setError(new LPError(LPError.CODE_ERROR_NEW_SMALL_COURSE, "small course"));
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.window_reenter_btn).getVisibility());
    }

    @Test
    public void confirmingAKickNamesTheUserAndCloses() {
        KickOutTipsDialog dialog = new KickOutTipsDialog(activity);
        dialog.setDialogType(KickOutTipsDialog.KICK_OUT_CONFIRM);
        dialog.setUserName("Ann");
        dialog.setKickOutListener(() -> calls.add("kick"));
        dialog.show();

        // The expected text is the kick_out_tips string formatted with the name passed to
        // setUserName.
        assertEquals(activity.getString(R.string.kick_out_tips, "Ann"),
                ((TextView) dialog.findViewById(R.id.window_kick_out_label)).getText().toString());
        dialog.findViewById(R.id.window_kick_out_btn).performClick();
        assertEquals("kick", String.join(",", calls));
        // Unlike ExitDialog, confirming a kick dismisses the dialog itself.
        assertFalse(dialog.isShowing());
    }
}
