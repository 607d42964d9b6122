/*
 * Wraps a WebRTC MediaStream and its audio and video tracks for a LivePlayer, and uses an alive
 * flag to decide whether the tracks can be read or toggled. updateVideoRenderer runs on the
 * player's executor. It swaps the attached renderer: it detaches and releases the old one, then
 * adds the new one as a sink of the video track. updateAudioEnabledState saves the audio enable
 * flag and revertAudioEnableState applies it again. Errors go to an optional observer, and dispose
 * frees the stream and its tracks.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import android.graphics.Bitmap;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.Peer.Peer;
import com.baijiayun.bjyrtcsdk.VideoPlayer;

import java.util.UUID;

import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public abstract class AbstractStream {
    private static final String TAG = "bjyrtc-AbstractStream";
    private String mUserId;
    private Enums.BJYSessionType mSessionType = Enums.BJYSessionType.BJY_SESSION_TYPE_INITIAL;

    private Peer mPeer;
    /**
     * Set true by the constructor only when a stream is given, and changed by subclasses through
     * setMediaStreamAlive. While it is false, the track getters return null and the enable setters
     * do nothing, even if tracks are still held.
     */
    private boolean mStreamAlive = false;

    protected MediaStream mMediaStream;
    protected VideoTrack mVideoTrack;
    protected AudioTrack mAudioTrack;

    protected VideoPlayer mVideoRenderer;
    private String id;
    protected LivePlayer mLivePlayer;

    /**
     * Saved audio enable flag, true by default. It is written only by updateAudioEnabledState and
     * applied by revertAudioEnableState.
     */
    protected boolean mCurrentAudioEnabled = true;

    protected LocalStreamObserver observer;

    AbstractStream(LivePlayer player, MediaStream mediaStream) {
        // A random UUID gives each instance its own id, separate from the user id. It appears in
        // logs and is returned by getId.
        this.id = UUID.randomUUID().toString();
        this.mLivePlayer = player;
        this.mMediaStream = mediaStream;
        if (mMediaStream != null) {
            mStreamAlive = true;
        }

        Log.v(TAG, "AbstractStream [" + this.id + "] ctor done.");
    }

    /**
     * Each reference is nulled after dispose, so a repeated call skips objects already freed. The
     * alive flag is left unchanged here.
     */
    protected void closeMediaStream() {
        if (mMediaStream != null) {
            mMediaStream.dispose();
            mMediaStream = null;
        }

        if (mVideoTrack != null) {
            mVideoTrack.dispose();
            mVideoTrack = null;
        }

        if (mAudioTrack != null) {
            mAudioTrack.dispose();
            mAudioTrack = null;
        }
    }

    public void dispose() {
        closeMediaStream();
    }

    public AudioTrack getAudioTrack() {
        if (mStreamAlive) {
            return mAudioTrack;
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public MediaStream getMediaStream() {
        return mMediaStream;
    }

    public boolean getPhoneCallInAudioEnabled() {
        return mCurrentAudioEnabled;
    }

    public String getUserId() {
        return mUserId;
    }

    public VideoTrack getVideoTrack() {
        if (mStreamAlive) {
            return mVideoTrack;
        }
        return null;
    }

    public boolean hasAudio() {
        return mStreamAlive && mAudioTrack != null;
    }

    public boolean hasVideo() {
        // mVideoTrack means we have video.
        return mStreamAlive && mVideoTrack != null;
    }

    public boolean isAudioEnabled() {
        if (mStreamAlive && mAudioTrack != null) {
            return mAudioTrack.enabled();
        }
        return false;
    }

    public boolean isMediaStreamAlive() {
        // This checks the stream reference as well as the flag, so it turns false after
        // closeMediaStream even though mStreamAlive may still be true.
        return mStreamAlive && (mMediaStream != null);
    }

    public boolean isVideoEnabled() {
        if (mStreamAlive && mVideoTrack != null) {
            return mVideoTrack.enabled();
        }
        return false;
    }

    /**
     * The renderer is removed from the track's sinks before it is released, so the track stops
     * sending frames to it.
     */
    protected void releaseVideoRenderer() {
        if (mVideoRenderer != null) {
            Log.v(TAG, "---=== Release video renderer: " + mVideoRenderer);
            if (mVideoTrack != null) {
                mVideoTrack.removeSink(mVideoRenderer);
            }
            mVideoRenderer.release();
            mVideoRenderer = null;
        }
    }

    protected void reportError(Errors errCode) {
        // The observer is read into a local once, so the null check and the call use the same
        // reference.
        LocalStreamObserver o = this.observer;
        if (o != null) {
            o.error(errCode);
        }
    }

    public void revertAudioEnableState() {
        Log.v(TAG, "revert current audio enabled state: " + mCurrentAudioEnabled + ", [" + mUserId + "][" + mSessionType + "]");
        // If the stream is not alive or has no audio track, setAudioEnabled returns early and the
        // saved state is not applied.
        setAudioEnabled(mCurrentAudioEnabled);
    }

    public interface CaptureCallback {
        void onCapture(Bitmap bitmap);
    }

    public void saveScreenshot(CaptureCallback callback) {
        SurfaceViewRenderer renderer = mVideoRenderer;
        if (renderer == null) {
            return;
        }

        // Scale 1.0f asks for a full-size frame. With no renderer attached, the callback is never
        // called.
        renderer.addFrameListener(new CaptureFrameListener(this, callback), 1.0f);
    }

    public void setAudioEnabled(boolean bEnable) {
        if (!mStreamAlive || mAudioTrack == null) {
            return;
        }

        try {
            Log.v(TAG, "## setAudioEnabled: [" + bEnable + "][" + mUserId + "][" + mSessionType + "]");
            mAudioTrack.setEnabled(bEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setMediaStreamAlive(boolean bAlive) {
        mStreamAlive = bAlive;
    }

    public void setPeer(Peer peer) {
        mPeer = peer;
    }

    public void setSessionType(Enums.BJYSessionType sessionType) {
        mSessionType = sessionType;
    }

    public void setUserId(String uid) {
        mUserId = uid;
    }

    public void setVideoEnabled(boolean bEnable) {
        if (!mStreamAlive || mVideoTrack == null) {
            return;
        }

        try {
            Log.v(TAG, "## setVideoEnabled: [" + bEnable + "][" + mUserId + "][" + mSessionType + "]");
            mVideoTrack.setEnabled(bEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAudioEnabledState() {
        mCurrentAudioEnabled = isAudioEnabled();
        Log.v(TAG, "update current audio enabled state: " + mCurrentAudioEnabled + ", [" + mUserId + "][" + mSessionType + "]");
    }

    public void updateVideoRenderer(VideoPlayer videoRenderer, boolean forceUpdate) {
        Log.i(TAG, "updateVideoRenderer, forceUpdate:" + forceUpdate + ", videoRender:" + videoRenderer);
        // The whole swap runs on the player's executor, so it is ordered against other tasks run
        // on that executor.
        mLivePlayer.getExecutor().execute(() -> {
            releaseVideoRenderer();
            // The new renderer is stored even when the sink is not added below, so a later release
            // still frees it.
            mVideoRenderer = videoRenderer;
            // With forceUpdate set, the disposed-peer check is skipped and the sink can still be
            // attached.
            if (!forceUpdate && mPeer != null && mPeer.getPeerState() == Peer.PEER_STATE.DISPOSED) {
                Log.w(TAG, "Peerconnection has been disposed, discard update video renderer");
                return;
            }

            // The sink is added only when the native track still exists, so a track whose native
            // side has gone gets no sink.
            if (mVideoRenderer != null && hasVideo() && mVideoTrack.isNativeTrackExists()) {
                Log.i(TAG, "### addSink for VideoPlayer: " + mVideoRenderer);
                mVideoTrack.addSink(mVideoRenderer);
            }
        });
    }

    public enum STREAM_STATE {
        INIT,
        CREATING,
        CREATED,
        CLOSED
    }
}
