/*
 * Wraps a media stream received from a remote peer. Its first video and audio tracks are taken on
 * the player's executor, and an observer that is already set is then notified through streamReady.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.LivePlayer;

import org.webrtc.MediaStream;

/**
 * BJYRemoteStream is remote stream, the stream data from remote client
 */
public class RemoteStream extends AbstractStream {
    RemoteStreamObserver mObserver;

    /**
     * Track lookup is posted to the executor, so the tracks are unset right after construction,
     * and they are never set if the player is null.
     */
    public RemoteStream(LivePlayer livePlayer, MediaStream mediaStream) {
        super(livePlayer, mediaStream);
        if (RemoteStream.this.mLivePlayer != null) {
            RemoteStream.this.mLivePlayer.getExecutor().execute(() -> {
                initRemoteStreamInternal();
            });
        }

    }

    public void addObserver(final RemoteStreamObserver obs) {
        mLivePlayer.getExecutor().execute(new AddObserverTask(this, obs));
    }

    /**
     * Only the first track of each kind is used, and streamReady fires only if mObserver is set by
     * the time this task runs.
     */
    private void initRemoteStreamInternal() {
        if (!mMediaStream.videoTracks.isEmpty() && mMediaStream.videoTracks.size() > 0) {
            mVideoTrack = mMediaStream.videoTracks.get(0);
        }
        if (!mMediaStream.audioTracks.isEmpty() && mMediaStream.audioTracks.size() > 0) {
            mAudioTrack = mMediaStream.audioTracks.get(0);
        }

        if (mObserver != null) {
            mObserver.streamReady(this);
        }
    }


}
