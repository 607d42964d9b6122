/*
 * Shows one video full screen in a BJYVideoView. onCreate builds a player that resumes from the
 * stored position and follows the activity lifecycle, binds it to the view, and then sets up
 * either an online or a local video from the intent extras.
 */
package com.baijiayun.videoplayer.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;

/**
 * The video player screen ("/playvideo/open"): extras token, bjyId, isOnLine ("1": online) and
 * videoId (long) for an online video, or filePath for a local one. The position is remembered.
 */
public class VideoPlayActivity extends AppCompatActivity {
    private BJYVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new BJYVideoView(this);
        setContentView(videoView);
        IBJYVideoPlayer player = new VideoPlayerFactory.Builder()
                .setSupportBreakPointPlay(true, this)
                .setLifecycle(getLifecycle())
                .build();
        // The player must be bound before either setup call, since those calls go through it.
        videoView.initPlayer(player);
        Bundle extras = getIntent().getExtras();
        // Without extras the player stays bound but has no video.
        if (extras == null) return;
        // Only the exact string "1" selects online play. Otherwise a non-null filePath is played,
        // and with neither nothing is set up.
        if ("1".equals(extras.getString("isOnLine"))) {
            videoView.setupOnlineVideoWithId(extras.getLong("videoId"), extras.getString("token"));
        } else if (extras.getString("filePath") != null) {
            videoView.setupLocalVideoWithFilePath(extras.getString("filePath"));
        }
    }

    public BJYVideoView getVideoView() {
        return videoView;
    }
}
