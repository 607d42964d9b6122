/*
 * Renders the teacher's class room in a 1024x640dp landscape configuration with native graphics,
 * saves a screenshot and checks the layout's geometry. The test opens teacher and student screens,
 * starts the class, seats the student, and has an assistant upload a generated picture and add it
 * as a document. The teacher opens the document from the courseware window, and the test waits
 * until two seat names show and the reminders have cleared. shown() collects every visible view
 * with an id, together with its window rectangle. The final loops require each listed control to
 * show at least once, fit inside the decor view and overlap no other collected control.
 */
package com.baijiayun.groupclassui.global;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.container.SyncContainer;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.baijiayun.groupclassui.ClassRoomTestSupport.pump;
import static com.baijiayun.groupclassui.ClassRoomTestSupport.router;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The teacher's class room as a user sees it on a landscape tablet: class started, a student
 * seated and a document open (drawn with native graphics, as on a device). Saves
 * target/class-room.png; the status bar, seats, board, toolbar and bottom menu lie on screen,
 * apart from each other.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1024dp-h640dp-land")
public class ClassRoomScreenTest {
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The views with this id that show, with where they lie on the screen. */
    private static void shown(View root, int id, Map<View, Rect> out) {
        if (root.getId() == id && root.isShown()) {
            int[] at = new int[2];
            root.getLocationInWindow(at);
            out.put(root, new Rect(at[0], at[1], at[0] + root.getWidth(), at[1] + root.getHeight()));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) shown(((ViewGroup) root).getChildAt(i), id, out);
        }
    }

    /**
     * Sends a down and, 50 ms later, an up at (5, 5) in the view's own coordinates. It then
     * advances the main looper by 400 ms so work posted by the click, or delayed shortly after it,
     * runs.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theTeachersScreenShowsEachPartApart() throws Exception {
        ClassRoomTestSupport.addFrontCamera();
        Activity teacher = support.openAsTeacher("Mr Brown");
        Activity student = support.openAsStudent("Amy Lee");
        teacher.findViewById(R.id.interactive_class_start_class).performClick();
        assertTrue(pump(() -> router(student).getLiveRoom().isClassStarted(), 5000));
        // The teacher seats the student through the teacher's online user VM, which is why two
        // seat names are expected later.
        router(teacher).getLiveRoom().getOnlineUserVM().requestAddActiveUser(router(student).getLiveRoom().getCurrentUser());

        // the assistant puts a one-page document (a picture the room serves) into the room
        File page = new File(teacher.getCacheDir(), "lesson.png");
        // The 400x300 size matches the width and height given to addPictureDocument below.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(250, 240, 200));
        Paint ink = new Paint();
        ink.setTextSize(40);
        canvas.drawText("Lesson 1: fractions", 20, 60, ink);
        canvas.drawRect(40, 120, 360, 260, ink);
        try (FileOutputStream out = new FileOutputStream(page)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LiveRoom ann = support.enterOther(ClassRoomTestSupport.ASSISTANT_CODE, "ann");
        AtomicBoolean uploaded = new AtomicBoolean();
        // onResponse sets the flag, and a failure leaves it false, so the wait below times out and
        // the assert fails.
        ann.getDocListVM().uploadImageWithProgress(page.getPath(), this, new BJProgressCallback() {
            @Override public void onProgress(long progress, long total) { }
            @Override public void onResponse(BJResponse response) { uploaded.set(true); }
            @Override public void onFailure(HttpException e) { }
        });
        assertTrue(pump(uploaded::get, 5000));
        // The document URL uses the same file name as the uploaded file, on the test server's base
        // URL.
        ann.getDocListVM().addPictureDocument("77", ".png", "lesson.png", 400, 300,
                support.server.url() + "files/lesson.png");
        // the teacher opens it from the courseware manager
        teacher.findViewById(R.id.activity_toolbar_courseware).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup docs = teacher.findViewById(R.id.window_courseware_document_layout);
        // More than one child is required because the child at index 1 is the one tapped next.
        assertTrue(pump(() -> docs.getChildCount() > 1, 5000));
        tap(((ViewGroup) docs.getChildAt(1)).getChildAt(0));
        SyncContainer board = teacher.findViewById(R.id.activity_group_class_sync_container);
        assertTrue(pump(() -> board.getPPTWindows().size() == 1, 5000));
        // Closing the courseware window keeps it from covering controls in the screenshot and in
        // the overlap checks.
        teacher.findViewById(R.id.window_courseware_close).performClick();
        View root = teacher.getWindow().getDecorView();
        ViewGroup reminders = teacher.findViewById(R.id.window_reminder_content);
        // both seated, and the reminder lines gone (after 3 s)
        assertTrue(pump(() -> {
            Map<View, Rect> seats = new LinkedHashMap<>();
            shown(root, R.id.window_video_name, seats);
            // Two seats means the teacher's tile and the student's tile both show their names.
            return seats.size() == 2 && reminders.getChildCount() == 0;
        }, 8000));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view into a bitmap of its own size captures the whole window, dialogs
        // excepted.
        root.draw(new Canvas(shot));
        // The path is relative to the test's working directory; mkdirs leaves an existing
        // directory as it is.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/class-room.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // each control shows, lies on the screen and on no other
        int[] controls = {R.id.container_status_bar_class_name, R.id.container_status_bar_help,
                R.id.container_status_bar_setting, R.id.container_status_bar_close, R.id.window_video_name,
                R.id.window_titled_close, R.id.window_titled_max_in_sync_layer, R.id.window_titled_max_in_full_layer,
                R.id.window_titled_prev_page, R.id.window_titled_next_page, R.id.window_ppt_remarks,
                R.id.activity_toolbar_courseware, R.id.activity_toolbar_box, R.id.activity_toolbar_selector,
                R.id.activity_toolbar_brush, R.id.activity_toolbar_graph, R.id.activity_toolbar_word,
                R.id.activity_toolbar_laser, R.id.activity_toolbar_eraser, R.id.activity_toolbar_color_panel,
                R.id.window_bottom_menu_gallery, R.id.window_bottom_menu_record, R.id.window_bottom_menu_forbid_hands_up,
                R.id.window_bottom_menu_mute_all_student, R.id.window_bottom_menu_unmute_all_student,
                R.id.window_bottom_menu_user_list, R.id.window_bottom_menu_user_chat, R.id.window_bottom_speaker,
                R.id.window_bottom_mic, R.id.window_bottom_camera, R.id.window_bottom_menu_btn};
        Map<View, Rect> placed = new LinkedHashMap<>();
        Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
        for (int id : controls) {
            // A growing map shows that shown() found at least one visible view for this id.
            int before = placed.size();
            shown(root, id, placed);
            assertTrue(teacher.getResources().getResourceEntryName(id) + " shows", placed.size() > before);
        }
        List<String> names = new ArrayList<>();
        for (Map.Entry<View, Rect> control : placed.entrySet()) {
            String name = control.getKey().getResources().getResourceEntryName(control.getKey().getId());
            // isEmpty() rejects zero-size views, and contains() requires the rectangle to lie
            // fully inside the decor view's bounds.
            assertTrue(name + " on screen at " + control.getValue(), !control.getValue().isEmpty() && screen.contains(control.getValue()));
            for (Map.Entry<View, Rect> other : placed.entrySet()) {
                assertFalse(name + " under " + other.getKey().getResources().getResourceEntryName(other.getKey().getId()),
                        other.getKey() != control.getKey() && Rect.intersects(control.getValue(), other.getValue()));
            }
            // The LinkedHashMap keeps tree-walk order, so the expected "[Mr Brown, Amy Lee]" also
            // requires the teacher's seat to come before the student's.
            if (control.getKey().getId() == R.id.window_video_name) names.add(((TextView) control.getKey()).getText().toString());
        }
        assertEquals("[Mr Brown, Amy Lee]", names.toString());
        assertEquals(ClassRoomTestSupport.ROOM_TITLE, ((TextView) teacher.findViewById(R.id.container_status_bar_class_name)).getText().toString());
    }
}
