/*
 * Checks the layout of the teacher's pop-up windows on a 960x600 dp landscape screen. Each window
 * is opened by a click or by pushing true into its router subject, and the test waits for a key
 * view. shot() then idles the looper, draws the screen to a PNG and climbs from that view to the
 * window that holds it. assertLaidOut() checks that every listed control is shown, has a size,
 * lies inside the window and overlaps none of the others. A second user and an assistant enter
 * through the core only, to supply a chat message, an online user and a document.
 */
package com.baijiayun.groupclassui;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.ILayer;
import com.baijiayun.livecore.context.LiveRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.baijiayun.groupclassui.ClassRoomTestSupport.pump;
import static com.baijiayun.groupclassui.ClassRoomTestSupport.router;
import static org.junit.Assert.assertTrue;

/**
 * The teacher's pop-up windows on a landscape tablet: chat, online users, class timer, answer
 * sheet, answer racer and courseware manager each show their controls inside the window, none on
 * top of another (screenshots under target/class-room-windows-*.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h600dp-land-hdpi")
public class ClassRoomWindowsTest {
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Lays the screen out, saves it as target/class-room-windows-NAME.png and returns the window
     * (the view in the window container or in a layer) that holds the view with id inWindow.
     */
    private static View shot(Activity screen, String name, int inWindow) throws IOException {
        // Runs pending main-looper work first, so views posted by the last action are laid out
        // before drawing.
        ShadowLooper.idleMainLooper();
        View root = screen.getWindow().getDecorView();
        // The bitmap has the decor view's own size; PNG ignores the quality value of 100 because
        // it is lossless.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/class-room-windows-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Climbs from the found view to the nearest ancestor whose parent is an ILayer or the
        // window container. The climb also stops at the root, where the parent is no longer a
        // View. That ancestor is the window itself.
        View window = root.findViewById(inWindow);
        while (window.getParent() instanceof View && !(window.getParent() instanceof ILayer)
                && ((View) window.getParent()).getId() != R.id.activity_group_class_window_container) {
            window = (View) window.getParent();
        }
        return window;
    }

    private static Rect bounds(View view) {
        // Position in the window plus the view's size; both Rect.right and Rect.bottom are one
        // past the last pixel.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Each control is shown with a size, inside the window, and overlaps none of the others. */
    private static void assertLaidOut(View window, int... ids) {
        Rect frame = bounds(window);
        Rect[] rects = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View view = window.findViewById(ids[i]);
            String name = window.getResources().getResourceEntryName(ids[i]);
            assertTrue(name + " shown", view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            rects[i] = bounds(view);
            assertTrue(name + " " + rects[i] + " inside " + frame, frame.contains(rects[i]));
            for (int j = 0; j < i; j++) {
                assertTrue(name + " over " + window.getResources().getResourceEntryName(ids[j]),
                        !Rect.intersects(rects[i], rects[j]));
            }
        }
    }

    @Test
    public void theTeachersWindowsShowTheirControlsSideBySide() throws IOException {
        Activity teacher = support.openAsTeacher("tom");
        LiveRoom amy = support.enterOther(ClassRoomTestSupport.STUDENT_CODE, "amy");
        teacher.findViewById(R.id.window_bottom_menu_user_chat).performClick();
        assertTrue(pump(() -> teacher.findViewById(R.id.chat_rv) != null, 2000));
        amy.getChatVM().sendMessage("Good morning!");
        teacher.<EditText>findViewById(R.id.chat_editText).setText("Open page 12, please");
        teacher.findViewById(R.id.text_send_iv).performClick();
        // Two items are expected: amy's message and the teacher's own message.
        pump(() -> ((RecyclerView) teacher.findViewById(R.id.chat_rv)).getAdapter().getItemCount() == 2, 5000);
        assertLaidOut(shot(teacher, "chat", R.id.chat_rv), R.id.chat_user_count_tv, R.id.chat_forbidden_cb,
                R.id.chat_close_iv, R.id.chat_rv, R.id.dialog_message_emoji, R.id.chat_editText, R.id.text_send_iv);
        teacher.findViewById(R.id.chat_close_iv).performClick();

        // the room's lists take amy in up to a second after her user_in; the window reads them as it opens
        assertTrue(pump(() -> router(teacher).getLiveRoom().getOnlineUserVM().getUserCount() == 2, 5000));
        teacher.findViewById(R.id.window_bottom_menu_user_list).performClick();
        assertTrue(pump(() -> teacher.findViewById(R.id.user_tab) != null, 2000));
        ((TabLayout) teacher.findViewById(R.id.user_tab)).getTabAt(1).select();
        pump(() -> teacher.findViewById(R.id.interactive_class_un_active_user_button) != null, 2000);
        teacher.findViewById(R.id.interactive_class_un_active_user_button).performClick();
        View users = shot(teacher, "users", R.id.user_tab);
        assertLaidOut(users, R.id.user_list_tv, R.id.online_user_close_iv, R.id.user_tab, R.id.online_user_viewpager);
        // amy's row: name, seat, forbid chat and remove side by side
        View amysRow = ((ViewGroup) users.findViewById(R.id.interactive_down_online_list)).getChildAt(0);
        assertLaidOut(amysRow, R.id.user_avatar_iv, R.id.user_name_tv, R.id.up_video_window_iv, R.id.no_chat_iv, R.id.kick_out_iv);
        teacher.findViewById(R.id.online_user_close_iv).performClick();

        // The class is started first, and the test waits until the room reports it as started
        // before it opens the timer window.
        teacher.findViewById(R.id.interactive_class_start_class).performClick();
        pump(() -> router(teacher).getLiveRoom().isClassStarted(), 5000);
        // This window and the following ones are opened by pushing true into their router subjects
        // instead of clicking a menu.
        router(teacher).getSubjectByKey(EventKey.TeacherTimerWindow).onNext(true);
        assertTrue(pump(() -> teacher.findViewById(R.id.tv_publish) != null, 2000));
        assertLaidOut(shot(teacher, "timer", R.id.tv_publish), R.id.iv_close, R.id.et_min_high, R.id.et_min_low,
                R.id.tv_risk, R.id.et_second_high, R.id.et_second_low, R.id.tv_publish);
        teacher.findViewById(R.id.iv_close).performClick();

        router(teacher).getSubjectByKey(EventKey.TeacherAnswererWindow).onNext(true);
        assertTrue(pump(() -> teacher.findViewById(R.id.tv_answer_publish) != null, 2000));
        assertLaidOut(shot(teacher, "answer-sheet", R.id.tv_answer_publish), R.id.tv_name, R.id.iv_close,
                R.id.tv_type_choice, R.id.tv_type_judgement, R.id.ll_teacher_options, R.id.iv_option_remove,
                R.id.iv_option_add, R.id.iv_sub, R.id.et_count_down, R.id.iv_add, R.id.et_remark, R.id.tv_answer_publish);
        teacher.findViewById(R.id.iv_close).performClick();

        router(teacher).getSubjectByKey(EventKey.Responder).onNext(true);
        assertTrue(pump(() -> teacher.findViewById(R.id.responder_publish_btn) != null, 2000));
        assertLaidOut(shot(teacher, "answer-racer", R.id.responder_publish_btn), R.id.sbb_window_owner_tv,
                R.id.responder_reduce_btn, R.id.responder_countdown_time_tv, R.id.responder_plus_btn,
                R.id.responder_reset_btn, R.id.responder_publish_btn);
        // false closes the racer window, so it does not sit under the courseware window.
        router(teacher).getSubjectByKey(EventKey.Responder).onNext(false);

        // a document the assistant put into the room
        support.enterOther(ClassRoomTestSupport.ASSISTANT_CODE, "ann").getDocListVM().addDocument("77", ".pdf",
                "lesson.pdf", 800, 600, support.server.url() + "files/lesson", null, 2, true, null);
        // More than one document means the assistant's document has arrived, on top of the one the
        // room already had.
        assertTrue(pump(() -> router(teacher).getLiveRoom().getDocListVM().getDocList().size() > 1, 5000));
        router(teacher).getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
        assertTrue(pump(() -> teacher.findViewById(R.id.window_courseware_close) != null, 2000));
        assertLaidOut(shot(teacher, "courseware", R.id.window_courseware_close), R.id.window_courseware_close,
                R.id.window_courseware_document_layout, R.id.window_courseware_add_static_courseware,
                R.id.window_courseware_add_anim_courseware, R.id.window_courseware_multi_choice);
    }
}
