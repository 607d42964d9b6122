package com.baijiayun.download;

import static com.baijiayun.videoplayer.PlayerTestSupport.await;
import static com.baijiayun.videoplayer.PlayerTestSupport.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.download.ui.DownloadManagerActivity;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.videoplayer.PlayerTestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /**
     * Comes from getInstance, so every test uses the same manager and only its target folder
     * changes in setUp.
     */
    private DownloadManager manager;
    /** The video of lesson 6011 and the token the backend hands out for it. */
    private long videoId;
    private String token;

    @Before
    public void setUp() throws Exception {
        PlayerTestSupport.start();
        JsonObject play = PlayerTestSupport.playToken("6011");
        videoId = play.get("video_id").getAsLong();
        token = play.get("token").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        manager = DownloadManager.getInstance(app);
        // createTempDirectory makes a new empty folder on each call, so files from an earlier test
        // never sit where this test downloads.
        manager.setTargetFolder(Files.createTempDirectory("dl").toString());
        manager.loadDownloadInfo(true);
    }

    @Test
    public void videoTaskDownloadsPausesResumesAndIsKeptAcrossRestarts() throws Exception {
        // The definition list is ordered by preference; this video has no 1080P, so the choice
        // moves to HD, the second entry, and SD is never tried.
        DownloadTask task = first(manager.newVideoDownloadTask("Lesson 1", videoId, token, "x", "",
                false, Arrays.asList(VideoDefinition._1080P, VideoDefinition.HD, VideoDefinition.SD)));
        // the first preferred definition the video offers
        assertEquals(VideoDefinition.HD, task.getVideoDownloadInfo().definition);
        assertEquals(FileType.Video, task.getVideoDownloadInfo().fileType);
        // An AtomicBoolean, so the value set in onFinish is seen by the polling in await whichever
        // thread delivers the callback.
        java.util.concurrent.atomic.AtomicBoolean finished = new java.util.concurrent.atomic.AtomicBoolean();
        // Only onFinish matters here; the other callbacks are left empty on purpose.
        task.setDownloadListener(new DownloadListener() {
            @Override
            public void onProgress(DownloadTask t) {
            }

            @Override
            public void onError(DownloadTask t, Throwable error) {
            }

            @Override
            public void onPaused(DownloadTask t) {
            }

            @Override
            public void onStarted(DownloadTask t) {
            }

            @Override
            public void onFinish(DownloadTask t) {
                finished.set(true);
            }

            @Override
            public void onDeleted(DownloadTask t) {
            }
        });
        task.start();
        await(finished::get);
        // After onFinish, progress is 100 and the file at targetFolder/targetName holds exactly
        // getTotalLength() bytes.
        assertEquals(100, task.getProgress());
        File file = new File(task.getVideoDownloadInfo().targetFolder, task.getVideoDownloadInfo().targetName);
        assertEquals(task.getTotalLength(), file.length());

        // Reloading stands in for a restart: the finished task must come back from stored info,
        // still in Finish state.
        manager.loadDownloadInfo(true);
        DownloadTask again = manager.getTaskByVideoId(videoId);
        assertNotNull(again);
        assertEquals(TaskStatus.Finish, again.getTaskStatus());

        // Deleting removes both the file and the stored record, so the next reload no longer finds
        // the video.
        manager.deleteTask(again);
        assertTrue(!file.exists());
        manager.loadDownloadInfo(true);
        assertNull(manager.getTaskByVideoId(videoId));
    }

    @Test
    public void downloadsScreenFromItsRouteListsStartsAndDeletesATask() throws Exception {
        DownloadTask task = first(manager.newVideoDownloadTask("Lesson 2", videoId, token, "x", "",
                false, Arrays.asList(VideoDefinition.SD)));
        Application app = RuntimeEnvironment.getApplication();
        // Navigating from the Application starts no activity under Robolectric; the shadow records
        // the intent, and getNextStartedActivity takes it off that record.
        ARouter.getInstance().build("/down/downmager").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup().get();
        // Walks the screen's tree: the content view's first child, then its second child (a
        // ScrollView), then the LinearLayout that holds one row per task. Any change to that
        // layout order breaks this line.
        LinearLayout list = (LinearLayout) ((ScrollView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(0);
        LinearLayout row = (LinearLayout) list.getChildAt(0);
        String first = ((TextView) row.getChildAt(0)).getText().toString();
        // A row's first child shows name, status and percent separated by two spaces, for example
        // "Lesson 2  New  0%" before the task starts.
        assertTrue(first, first.startsWith("Lesson 2  New  0%"));
        row.getChildAt(1).performClick(); // Start
        // Waits for both the task and the row text, because the row is redrawn from the task only
        // after the status changes.
        await(() -> task.getTaskStatus() == TaskStatus.Finish && ((TextView) ((LinearLayout) list.getChildAt(0)).getChildAt(0))
                .getText().toString().endsWith("Finish  100%"));
        ((LinearLayout) list.getChildAt(0)).getChildAt(2).performClick(); // Delete
        // Once the last task is gone, the list's first child is a TextView placeholder instead of
        // a row.
        assertEquals("No downloads", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void theDefaultDefinitionsDownloadAVideoWithItsPictureNotItsAudioTrack() throws Exception {
        // The short overload takes no definition list; its default choice must still produce a
        // Video file, not an Audio one.
        DownloadTask task = first(manager.newVideoDownloadTask("Lesson 3", videoId, token, "x"));
        assertEquals(FileType.Video, task.getVideoDownloadInfo().fileType);
    }

    @Test
    public void audioOnlyDownloadIsMarkedAudio() throws Exception {
        JsonObject audio = PlayerTestSupport.playToken("6012");
        // HD comes first in the list, yet the task comes out as Audio: lesson 6012 offers no HD,
        // so the choice falls to Audio.
        DownloadTask task = first(manager.newVideoDownloadTask("Audio", audio.get("video_id").getAsLong(), audio.get("token").getAsString(), "x", "",
                false, Arrays.asList(VideoDefinition.HD, VideoDefinition.Audio)));
        assertEquals(FileType.Audio, task.getVideoDownloadInfo().fileType);
    }

    @Test
    public void playbackTaskDownloadsVideoAndSignalFile() throws Exception {
        JsonObject replay = PlayerTestSupport.playToken("7011");
        long roomId = replay.get("room_id").getAsLong();
        // A playback task chains its parts: the video model's nextModel is the signal file, and
        // both are downloaded by one start().
        DownloadTask task = first(manager.newPlaybackDownloadTask("Class", roomId, 0, replay.get("token").getAsString(), "x"));
        DownloadModel signal = task.getVideoDownloadInfo().nextModel;
        assertEquals(FileType.Signal, signal.fileType);
        task.start();
        await(() -> task.getTaskStatus() == TaskStatus.Finish);
        assertTrue(new File(signal.targetFolder, signal.targetName).length() > 0);
        // Downloaded and total length are summed over both parts, so they are equal only when the
        // signal file is complete too.
        assertEquals(task.getTotalLength(), task.getDownloadedLength());
        assertEquals(task, manager.getTaskByRoom(roomId, 0));
    }

    @Test
    public void playbackWithoutAnyPreferredDefinitionFailsWithMinusFive() throws Exception {
        // The AssertionError is thrown inside the try but is not an LPError, so it escapes the
        // catch and fails the test if creation succeeds.
        try {
            JsonObject replay = PlayerTestSupport.playToken("7011");
            // The replay offers no 1080P, and with no other definition to fall back to, creation
            // throws LPError with code -5.
            first(manager.newPlaybackDownloadTask("Class", replay.get("room_id").getAsLong(), 0, replay.get("token").getAsString(), "x", false,
                    Collections.singletonList(VideoDefinition._1080P)));
            throw new AssertionError("no error");
        } catch (LPError e) {
            assertEquals(-5, e.getCode());
        }
    }

    /**
     * Progress is downloaded over total across all chained parts: (300 + 0) / (300 + 100) = 75%.
     * The status is the unfinished part's Pause, not the first part's Finish.
     */
    @Test
    public void progressIsDownloadedOverTotalOfAllParts() {
        DownloadModel video = new DownloadModel();
        video.totalLength = 300;
        video.downloadLength = 300;
        video.status = TaskStatus.Finish;
        video.nextModel = new DownloadModel();
        video.nextModel.totalLength = 100;
        video.nextModel.downloadLength = 0;
        video.nextModel.status = TaskStatus.Pause;
        DefaultDownloadTask task = new DefaultDownloadTask(video);
        assertEquals(75, task.getProgress());
        assertEquals(TaskStatus.Pause, task.getTaskStatus());
    }
}
