/*
 * Opens the main screen against the shared local backend and plays two of its home-tab course
 * cards. Each card click requests a token; started waits for the screen that request opens, which
 * is then built from that intent. The recorded card must start its video player with a 30-minute
 * duration, and the playback card must start the room's player with a 60-minute duration and then
 * show the class notice. Cards are found by laying the list out tall enough to hold every row and
 * searching each row for a course-name text equal to the title.
 */
package com.nj.baijiayun;

import static com.baijiayun.videoplayer.PlayerTestSupport.await;
import static com.baijiayun.videoplayer.PlayerTestSupport.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.activity.PlaybackActivity;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.refresh.smartrv.NxRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab's course cards on the stand-ins of the start: a card plays its lesson with the backend's token. */
@RunWith(RobolectricTestRunner.class)
public class CourseCardsPlayTest {
    @Test
    public void aRecordedCardPlaysItsVideoAndAPlaybackCardReplaysItsClass() throws Exception {
        // Clears recorded requests and earlier bus subscribers before the screen is created.
        NjBackend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = ((NxRefreshView) activity.findViewById(R.id.refreshLayout)).getRecyclerView();
        // Waits up to 10 seconds for the adapter to hold more than one item.
        assertTrue(NjTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1, 10000));

        // a recorded course (nj type 2): its first lesson's video, 30 minutes
        card(list, "综合素质录播课").performClick();
        // The card's intent opens only after its token request returns, so started keeps idling
        // until it appears.
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, started()).setup().get();
        IBJYVideoPlayer player = video.getVideoView().getPlayer();
        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // Duration is compared in seconds: 30 * 60 = 1800.
        assertEquals(30 * 60, player.getDuration());

        // a playback course (nj type 3): the recorded class of its lesson, 60 minutes, with its notice
        card(list, "资料分析真题回放课").performClick();
        PlaybackActivity replay = Robolectric.buildActivity(PlaybackActivity.class, started()).setup().get();
        PBRoom room = replay.getRoom();
        await(() -> room.getPlayer().getPlayerStatus() == PlayerStatus.STATE_STARTED);
        assertEquals(60 * 60, room.getPlayer().getDuration());
        play(3);
        // The notice arrives only after playback has run, so it is awaited after play(3).
        await(() -> "资料分析真题回放".equals(room.getNotice()));
        // Leaves the room so it does not run on into later tests.
        room.quitRoom();
    }

    /** The intent of the screen the card's token opens (the token request runs meanwhile). */
    private static Intent started() throws Exception {
        // A one-element array lets the lambda store the intent it polled, because captured locals
        // must be effectively final.
        Intent[] intent = new Intent[1];
        assertTrue(NjTestSupport.idleUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        return intent[0];
    }

    /** The row of the home list that shows the course card with this title. */
    private static View card(RecyclerView list, String title) {
        // A 20000-pixel height lets the RecyclerView create views for every row, not only those in
        // a normal screen's height.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), title)) return list.getChildAt(i);
        }
        // Fails the test when no laid-out row shows the title.
        throw new AssertionError("no card " + title);
    }

    private static boolean shows(View view, String title) {
        // Only the course-name view, by its id from module_public, counts; a title shown in any
        // other TextView does not match.
        if (view instanceof TextView && view.getId() == com.nj.baijiayun.module_public.R.id.tv_course_name) {
            return title.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), title)) return true;
            }
        }
        return false;
    }
}
