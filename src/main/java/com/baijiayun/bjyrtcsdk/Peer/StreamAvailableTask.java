/*
 * Reacts to a remote stream becoming available. It notifies the observer when a live track exists
 * and can attach a file renderer to save the video. It also schedules auto-mute when the player
 * requests it, then starts stats logging on the player's executor.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.webrtc.MediaStreamTrack;

class StreamAvailableTask implements Runnable {
    final Subscriber.PeerHandler owner;

    StreamAvailableTask(Subscriber.PeerHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.subscriber.mObserver != null) {
            // A track counts only when it is present and in the LIVE state, so a stream whose
            // tracks have all ended triggers no callback.
            boolean videoEnabled = owner.subscriber.mStream.getVideoTrack() != null && owner.subscriber.mStream.getVideoTrack().state() == MediaStreamTrack.State.LIVE;
            boolean audioEnabled = owner.subscriber.mStream.getAudioTrack() != null && owner.subscriber.mStream.getAudioTrack().state() == MediaStreamTrack.State.LIVE;

            if (videoEnabled || audioEnabled) {
                owner.subscriber.mObserver.onStreamAvailable(owner.subscriber.subscriberUserId, owner.subscriber.mStream);
            }

            // Saving depends only on the flag and on a video track existing, not on that track
            // being live.
            if (owner.subscriber.mSaveVideoStream && owner.subscriber.mStream.getVideoTrack() != null) {
                Log.v("bjyrtc-BJYRtcSubscriber", "------ add video file renderer to remote stream, save to:"
                        + owner.subscriber.mSavedVideoFilePath);
                owner.subscriber.mStream.getVideoTrack().addSink(owner.subscriber.mVideoFileRenderer);
            }
        }

        // 电话接入状态，自动关闭远端音频流
        if (owner.subscriber.mLivePlayer.isAutoMuteRemoteStreamAudio()) {
            Log.v("bjyrtc-BJYRtcSubscriber", "### Phone call in state, or mute all audio state, mute remote stream audio automatically.");
            // Muting is posted to the main thread 50 ms later rather than done inline.
            new Handler(Looper.getMainLooper()).postDelayed(new MuteAudioTask(this), 50);
        }

        // Stats logging needs a stream, so it is skipped when mStream is null.
        if (owner.subscriber.mStream != null) {
            owner.subscriber.mLivePlayer.getExecutor().execute(new StartWebRtcLogTask(this));
        }
    }
}
