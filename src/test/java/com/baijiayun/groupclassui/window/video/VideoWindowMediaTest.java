/*
 * Tests camera and microphone state as the other user sees it on their seat tile. Picture shown
 * means the video view is visible with the placeholder hidden, and the microphone counts as on
 * when its icon level is above 0. The device's camera and microphone are driven through
 * Robolectric shadows: preview frames are fed as one-colour NV21 images, and each microphone sends
 * its own constant sample, 1000 for the first opened and 2000 for later ones. Played audio is
 * counted per sample value. agreedStudent is the shared setup: it starts class and agrees to the
 * student's raised hand. The WebRTC test instead waits for renderer frames and checks the remote
 * audio flags.
 */
package com.baijiayun.groupclassui.window.video;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.groupclassui.ClassRoomTestSupport;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.widget.DragScaleRelativeLayout;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.util.SurfaceViewUtils;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.webrtc.SurfaceViewRenderer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import server.BackendData;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Camera and microphone on and off, from the bottom menu, a seat's tile and its menu, as the other
 * user sees them in the seat row: the camera's picture or the placeholder, the microphone icon's
 * level (0 off). A student agreed to speak and the teacher see and hear each other, in a push room
 * and in a WebRTC room. The room publishes through the push engine (webrtcType 0): its recorder takes a
 * teacher's remote control only to publish and turn the microphone on, so the tile menu's camera
 * and microphone "off" items change nothing there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h600dp-land")
public class VideoWindowMediaTest {
    private ClassRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ClassRoomTestSupport();
        // A front camera is added before any screen opens, so it is already there when the rooms
        // look for one.
        ClassRoomTestSupport.addFrontCamera();
    }

    @After
    public void tearDown() {
        // RxJava plugins are global, so the error handler installed by the WebRTC test is reset
        // here, before it can reach other tests.
        RxJavaPlugins.reset();
        support.stop();
    }

    /** The seat tile that shows name's video, or null. */
    private static View tile(Activity screen, String name) {
        return find(screen.findViewById(R.id.activity_group_class_seat_container), name);
    }

    private static View find(View root, String name) {
        if (root instanceof DragScaleRelativeLayout && root.isShown()) {
            TextView label = root.findViewById(R.id.window_video_name);
            if (label != null && name.contentEquals(label.getText())) return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean micOn(Activity screen, String name) {
        // The tile must exist when this is called. The waits check that the tile is not null
        // before asking for the microphone or the picture.
        return ((ImageView) tile(screen, name).findViewById(R.id.window_video_mic)).getDrawable().getLevel() > 0;
    }

    private static boolean pictureShown(Activity screen, String name) {
        View t = tile(screen, name);
        return t.findViewById(R.id.window_video_video_view).getVisibility() == View.VISIBLE
                && t.findViewById(R.id.iv_video_placeholder).getVisibility() != View.VISIBLE;
    }

    /**
     * Gives every check in this class a 5-second limit.
     */
    private static boolean pump(java.util.function.BooleanSupplier done) {
        return ClassRoomTestSupport.pump(done, 5000);
    }

    @Test
    public void theTeachersCameraAndMicrophoneGoOffFromTheBottomMenuAndOnFromHisTileForTheStudent() {
        Activity tom = support.openAsTeacher("tom");
        Activity amy = support.openAsStudent("amy");
        // the class starts with the teacher's camera and microphone on
        tom.findViewById(R.id.interactive_class_start_class).performClick();
        // The && stops at the first false, so micOn and pictureShown run only once the tile
        // exists.
        assertTrue(pump(() -> tile(amy, "tom") != null && pictureShown(amy, "tom") && micOn(amy, "tom")));

        tom.findViewById(R.id.window_bottom_camera).performClick();
        assertTrue(pump(() -> !pictureShown(amy, "tom")));
        // The bottom camera button stays selected while the camera is off.
        assertTrue(tom.findViewById(R.id.window_bottom_camera).isSelected());
        tom.findViewById(R.id.window_bottom_mic).performClick();
        assertTrue(pump(() -> !micOn(amy, "tom")));

        // The microphone icon on the teacher's own tile turns his microphone back on. The camera
        // stays off, which the next check confirms.
        tile(tom, "tom").findViewById(R.id.window_video_mic).performClick();
        assertTrue(pump(() -> micOn(amy, "tom")));
        assertFalse(pictureShown(amy, "tom"));
    }

    /** The class starts, the student raises her hand and the teacher agrees: the screens, teacher's first. */
    private Activity[] agreedStudent(String teacherCode, String studentCode) {
        Activity tom = support.open(ClassRoomTestSupport.routeIntent(teacherCode, "tom"));
        Activity amy = support.open(ClassRoomTestSupport.routeIntent(studentCode, "amy"));
        LiveRoom tomRoom = ClassRoomTestSupport.router(tom).getLiveRoom();
        LiveRoom amyRoom = ClassRoomTestSupport.router(amy).getLiveRoom();
        List<IMediaModel> applies = new ArrayList<>();
        tomRoom.getSpeakQueueVM().getObservableOfSpeakApply().subscribe(applies::add);
        tom.findViewById(R.id.interactive_class_start_class).performClick();
        // Waits until the teacher's recorder has audio attached, so he is fully publishing before
        // she raises her hand.
        assertTrue(pump(() -> amyRoom.isClassStarted() && tile(amy, "tom") != null && tomRoom.getRecorder().isAudioAttached()));
        // Lets the rooms run another 600 ms before the raise.
        ClassRoomTestSupport.pump(() -> false, 600);
        amy.findViewById(R.id.window_bottom_speak_wrapper).performClick();
        assertTrue(pump(() -> !applies.isEmpty()));
        // Agrees to the raise by the student's user id.
        tomRoom.getSpeakQueueVM().agreeSpeakApply(amyRoom.getCurrentUser().getUserId());
        // both seat rows show her, without the teacher seating her
        assertTrue(pump(() -> tile(amy, "amy") != null && tile(tom, "amy") != null));
        return new Activity[]{tom, amy};
    }

    /**
     * Whether, within 5 s, a frame reaches the WebRTC renderer that name's tile on screen shows. A
     * camera turned on after the microphone resubscribes, with a new renderer in the tile: each
     * renderer it shows gets its own listener, and the check reads the one it shows now.
     */
    private static boolean framesReach(Activity screen, String name) {
        // The map is keyed by renderer, so computeIfAbsent adds just one listener to each new
        // renderer the tile shows. The check reads the flag of the current renderer. Each flag is
        // an AtomicBoolean, so a set made from a frame callback is seen by the poll.
        Map<SurfaceView, AtomicBoolean> reached = new ConcurrentHashMap<>();
        return pump(() -> {
            View tile = tile(screen, name);
            SurfaceView surface = tile == null ? null : SurfaceViewUtils.getSurfaceView(tile.findViewById(R.id.window_video_video_view));
            // Any surface that is not a SurfaceViewRenderer, or no tile at all, makes the
            // condition false for now, and the poll tries again.
            return surface instanceof SurfaceViewRenderer && reached.computeIfAbsent(surface, s -> {
                AtomicBoolean frame = new AtomicBoolean();
                ((SurfaceViewRenderer) s).addFrameListener(bitmap -> frame.set(true), 1f);
                return frame;
            }).get();
        });
    }

    /**
     * The camera of the screen's device (the test host's gives no frames of its own) sees a
     * picture of one colour, NV21 at the capture size; false while the camera is not open.
     */
    private static boolean cameraSees(Activity screen, int y, int u, int v) {
        try {
            // Reflection follows private fields from the live room to its camera. A capturer or
            // camera that is still null gives false, so the poll tries again later.
            Object context = field(ClassRoomTestSupport.router(screen).getLiveRoom(), "roomManager");
            Object capturer = field(((LPSDKContext) context).getAVManager().getLivePlayer(), "videoCapturer");
            Camera camera = capturer == null ? null : (Camera) field(capturer, "camera");
            if (camera == null) return false;
            // A 640 by 480 NV21 frame has a 307200-byte Y plane and a 153600-byte plane of
            // interleaved chroma, 460800 bytes in all. The whole Y plane is filled with y.
            byte[] nv21 = new byte[640 * 480 * 3 / 2];
            Arrays.fill(nv21, 0, 640 * 480, (byte) y);
            // NV21 stores V before U in each pair, so even offsets take v and odd offsets take u.
            for (int i = 640 * 480; i < nv21.length; i += 2) {
                nv21[i] = (byte) v;
                nv21[i + 1] = (byte) u;
            }
            // Hands the frame to the camera's preview callback, as if the camera had captured it.
            shadowOf(camera).invokePreviewCallback(nv21);
            return true;
        } catch (ReflectiveOperationException e) {
            // A failed reflective lookup fails the test with that error as its cause.
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // Climbs from the owner's class up through its superclasses until one declares the field.
        // The missing-field error is rethrown only at the top of the chain, where the superclass
        // is null.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /** The colour at the middle of the picture that name's tile shows on screen (0 with none). */
    private static int shownColour(Activity screen, String name) {
        View tile = tile(screen, name);
        // Reads the LPVideoView's holder view, which is the view that draws the picture.
        View picture = tile == null ? null : ((LPVideoView) tile.findViewById(R.id.window_video_video_view)).getHolderView();
        // Returns 0 when there is no picture yet or it has no size. Every colour channel of 0 is
        // 0, so the "> 200" checks fail and the poll retries.
        if (picture == null || picture.getWidth() == 0 || picture.getHeight() == 0) return 0;
        // Draws the picture into a bitmap and samples its centre pixel. The test that calls this
        // runs in native graphics mode, so the drawing produces real pixels.
        Bitmap shot = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(shot));
        return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
    }

    /**
     * The microphones in the order they open, the teacher's at class start: he says 1000, she 2000.
     * Answers how many buffers of each the speakers played.
     */
    private static Map<Integer, Integer> voices() {
        Map<AudioRecord, Integer> microphones = new ConcurrentHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> {
            // The isEmpty check runs before the new entry goes in, so the first record opened gets
            // 1000 and every later one gets 2000. computeIfAbsent keeps each record's level the
            // same on every read.
            int level = microphones.computeIfAbsent(record, r -> microphones.isEmpty() ? 1000 : 2000);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    // Writes the level as little-endian 16-bit samples. 1000 is 0x03E8, so the
                    // bytes written are E8 then 03. A trailing odd byte is left as it was.
                    for (int i = offset; i + 1 < offset + size; i += 2) {
                        data[i] = (byte) level;
                        data[i + 1] = (byte) (level >> 8);
                    }
                    // Reports that the whole requested size was read.
                    return size;
                }
            };
        });
        Map<Integer, Integer> heard = new ConcurrentHashMap<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) ->
                heard.merge((data[0] & 0xff) | (data[1] << 8), 1, Integer::sum));
        return heard;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inAPushRoomTheAgreedStudentAndTheTeacherSeeAndHearEachOther() {
        // The audio hooks are installed before any screen opens, so the teacher's microphone,
        // opened at class start, is the first one seen.
        Map<Integer, Integer> heard = voices();
        Activity[] screens = agreedStudent(ClassRoomTestSupport.TEACHER_CODE, ClassRoomTestSupport.STUDENT_CODE);
        Activity tom = screens[0];
        Activity amy = screens[1];

        // his camera sees red, hers blue; each tile of the other shows that picture
        assertTrue("the teacher sees her", pump(() -> cameraSees(amy, 29, 255, 107) && Color.blue(shownColour(tom, "amy")) > 200));
        assertTrue("she sees the teacher", pump(() -> cameraSees(tom, 76, 84, 255) && Color.red(shownColour(amy, "tom")) > 200));
        // Both voices must have been played at least once.
        assertTrue("each hears the other", pump(() -> heard.containsKey(1000) && heard.containsKey(2000)));

        // muted, the teacher hears her no more, while she goes on hearing him
        ClassRoomTestSupport.router(tom).getLiveRoom().getPlayer().mute();
        // The first wait drains any of her buffers already in flight after the mute. Only then is
        // her count taken.
        int before = heard.get(1000);
        assertTrue(pump(() -> heard.get(1000) > before + 20));
        int fromHer = heard.get(2000);
        int after = heard.get(1000);
        assertTrue(pump(() -> heard.get(1000) > after + 20));
        // Over the second stretch of more than 20 of his buffers, her count must not change.
        assertEquals(fromHer, (int) heard.get(2000));
    }

    @Test
    public void inALiveLessonsWebRtcRoomTheAgreedStudentAndTheCoursesTeacherSeeEachOther() {
        // the room that the start made for live lesson 1011, entered with the codes the backend
        // hands the course's teacher and a student
        BackendData data = BackendServer.shared().data();
        JsonObject[] lesson = data.lessonBy("id", "1011");
        List<Throwable> crashes = new ArrayList<>(); // errors no subscriber takes end the app on a device
        // Errors that no subscriber handles are collected into crashes instead of being thrown.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // Both room codes come from the backend data for the lesson's two records: the first is
        // the teacher's, the second the student's.
        Activity[] screens = agreedStudent(data.roomCode(data.userByPhone("13800000003"), lesson[0], lesson[1]),
                data.roomCode(data.userByPhone("13800000001"), lesson[0], lesson[1]));
        assertTrue("the teacher plays her", framesReach(screens[0], "amy"));
        assertTrue("she plays the teacher", framesReach(screens[1], "tom"));
        // and their sound (the WebRTC stand-in carries no samples: the engines report the remote audio)
        LiveRoom tom = ClassRoomTestSupport.router(screens[0]).getLiveRoom();
        LiveRoom amy = ClassRoomTestSupport.router(screens[1]).getLiveRoom();
        assertTrue(pump(() -> tom.getPlayer().isRemoteAudioAvailable(amy.getCurrentUser().getUserId())
                && amy.getPlayer().isRemoteAudioAvailable(tom.getCurrentUser().getUserId())));
        // No unhandled error may have been collected during the whole exchange.
        assertEquals(new ArrayList<>(), crashes);
    }

    /** A tap on name's tile opens its menu: the item of that menu, or null. */
    private static TextView menuItem(Activity screen, String name, int item) {
        View tile = tile(screen, name);
        long t = SystemClock.uptimeMillis();
        // A down and an up at (40, 40) in the tile's own coordinates, 50 ms apart, make a tap. The
        // looper then runs 400 ms so the menu can appear.
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 40, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return screen.findViewById(item);
    }

    @Test
    public void theTeacherStillHearsAStudentWhoseVideoHeTurnedOffFromHerTilesMenu() {
        Map<Integer, Integer> heard = voices();
        Activity tom = agreedStudent(ClassRoomTestSupport.TEACHER_CODE, ClassRoomTestSupport.STUDENT_CODE)[0];
        // Waits until her sound has been played and her picture shows on the teacher's screen.
        assertTrue(pump(() -> heard.containsKey(2000) && pictureShown(tom, "amy")));

        // 只听声音: her picture goes, her sound stays
        menuItem(tom, "amy", R.id.window_video_menu_more_only_audio).performClick();
        // Her picture is gone right after the click, with no pump.
        assertFalse(pictureShown(tom, "amy"));
        ClassRoomTestSupport.pump(() -> false, 600);
        int before = heard.get(2000);
        // After 600 ms, her voice must still add more than 20 played buffers.
        assertTrue(pump(() -> heard.get(2000) > before + 20));
    }

    @Test
    public void theTeacherTurnsAStudentsMicrophoneOnFromHerTilesMenu() {
        Activity tom = support.openAsTeacher("tom");
        Activity amy = support.openAsStudent("amy");
        LiveRoom amyRoom = ClassRoomTestSupport.router(amy).getLiveRoom();
        tom.findViewById(R.id.interactive_class_start_class).performClick();
        assertTrue(pump(amyRoom::isClassStarted));
        // the teacher seats her (seating from the user list is OnlineUserSeatTest's); seated in
        // class, she shows her camera
        ClassRoomTestSupport.router(tom).getLiveRoom().getOnlineUserVM().requestAddActiveUser(amyRoom.getCurrentUser());
        // Once seated, she shows her picture while her microphone stays off.
        assertTrue(pump(() -> tile(tom, "amy") != null && pictureShown(tom, "amy") && !micOn(tom, "amy")));

        // a tap on her tile opens its menu, which offers to open her microphone
        TextView mic = menuItem(tom, "amy", R.id.window_video_menu_more_close_mic);
        assertTrue(mic != null && mic.isShown());
        assertEquals(tom.getString(R.string.interactive_class_video_menu_more_open_mic), mic.getText().toString());
        mic.performClick();
        assertTrue(pump(() -> micOn(tom, "amy")));
        // After the click, the menu item is no longer in the teacher's window.
        assertNull(tom.findViewById(R.id.window_video_menu_more_close_mic));
        // Her own recorder must now have audio attached, not just the icon on the teacher's
        // screen.
        assertTrue(amyRoom.getRecorder().isAudioAttached());
    }
}
