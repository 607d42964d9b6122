/*
 * Plays one stream URL through an AndroidMediaPlayer into an optional render view. init creates
 * the player, installs the error, info and prepared listeners, opens the source and starts async
 * preparation. The prepared callback moves the state to PLAYING, starts playback and notifies the
 * observer. The render view and display mode may be set before or after init: setRenderView
 * attaches the surface to a live player and applies the stored mode. dispose releases the player,
 * so a disposed instance needs a new init to play again.
 */
package com.baijiayun.bjyrtcengine.iPlayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.RTMP.tv.danmaku.ijk.media.bjyplayer.AndroidMediaPlayer;
import com.baijiayun.bjyrtcsdk.RTMP.tv.danmaku.ijk.media.bjyplayer.IMediaPlayer;

/**
 * Plays one stream URL (RTMP/HTTP) into a render view. State: CREATING from init until
 * prepared, then PLAYING; STOPPED after dispose. Observer callbacks come on the main looper.
 */
public class bjyMediaPlayer {
    private static final String TAG = "bjyrtc-bjyMediaPlayer";

    public enum PLAYER_STATE {
        IDLE, CREATING, PLAYING, STOPPED
    }

    public static class AVParameters {
        public String uid;
        public String url;
        public SurfaceRenderView view;
        public int sessType;
        public boolean enableAudio;
        public boolean enableVideo;
        public boolean isAutoClose;

        public AVParameters(String uid, String url, SurfaceRenderView view, int sessType, boolean enableAudio,
                            boolean enableVideo, boolean isAutoClose) {
            this.uid = uid;
            this.url = url;
            this.view = view;
            this.sessType = sessType;
            this.enableAudio = enableAudio;
            this.enableVideo = enableVideo;
            this.isAutoClose = isAutoClose;
        }
    }

    private final AVParameters mParams;
    /**
     * Volatile because the prepared callback and getState may run on different threads.
     */
    private volatile PLAYER_STATE mState = PLAYER_STATE.IDLE;
    private IMediaPlayer mPlayer;
    private IRenderView mRenderView;
    private boolean mEnableMediaCodec;
    private int mDisplayMode;
    bjyMediaPlayerObserver mObserver;

    public bjyMediaPlayer(AVParameters params) {
        mParams = params;
    }

    public PLAYER_STATE getState() {
        return mState;
    }

    public void setRenderView(IRenderView view) {
        mRenderView = view;
        // The stored mode is applied to every newly set view, so a mode set before the view still
        // takes effect.
        if (mRenderView != null) {
            mRenderView.setDisplayMode(mDisplayMode);
        }
        // The surface is attached only when video is enabled; passing a null view detaches the
        // surface from a live player.
        if (mPlayer != null && mParams.enableVideo) {
            mPlayer.setDisplay(mRenderView != null ? mRenderView.getSurfaceHolder() : null);
        }
    }

    public void enableMediaCodec(boolean enable) {
        mEnableMediaCodec = enable;
    }

    public void setMixedStreamDisplayMode(int mode) {
        mDisplayMode = mode;
        if (mRenderView != null) {
            mRenderView.setDisplayMode(mode);
        }
    }

    public void setObserver(bjyMediaPlayerObserver observer) {
        mObserver = observer;
    }

    /** Opens the URL and starts preparing; false when the source cannot be opened. */
    public boolean init(Context context) {
        // CREATING is set before anything that can throw, and the catch sets IDLE again, so a
        // failed open never leaves the state at CREATING.
        mState = PLAYER_STATE.CREATING;
        try {
            mPlayer = new AndroidMediaPlayer();
            // Listeners are installed before the source is set and preparation starts, so no early
            // callback is missed.
            mPlayer.setOnErrorListener(new PlayerErrorListener(this));
            mPlayer.setOnInfoListener(new PlayerInfoListener(this));
            mPlayer.setOnPreparedListener(mp -> {
                mState = PLAYER_STATE.PLAYING;
                mp.start();
                if (mObserver != null) {
                    mObserver.onPrepared();
                }
            });
            mPlayer.setDataSource(mParams.url);
            // With audio off, the stream is still decoded but the volume is set to zero.
            if (!mParams.enableAudio) {
                mPlayer.setVolume(0f, 0f);
            }
            // A view set before init is attached here; a view set later is attached by
            // setRenderView.
            if (mParams.enableVideo && mRenderView != null) {
                mPlayer.setDisplay(mRenderView.getSurfaceHolder());
            }
            mPlayer.prepareAsync();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to open " + mParams.url + ": " + e);
            // On failure the half-built player is released and cleared, so getVideoWidth and
            // dispose see no player.
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mState = PLAYER_STATE.IDLE;
            return false;
        }
    }

    public void dispose() {
        // The observer is cleared first, so a prepared callback arriving during or after disposal
        // notifies no one.
        mObserver = null;
        if (mPlayer != null) {
            try {
                // stop is called only while PLAYING; any IllegalStateException from it is logged
                // and release still runs.
                if (mState == PLAYER_STATE.PLAYING) {
                    mPlayer.stop();
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop: " + e.getMessage());
            }
            mPlayer.release();
            mPlayer = null;
        }
        mState = PLAYER_STATE.STOPPED;
    }

    public int getVideoWidth() {
        // Both sizes are 0 while there is no player.
        return mPlayer != null ? mPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mPlayer != null ? mPlayer.getVideoHeight() : 0;
    }

    public String infoToString(int what, int extra) {
        String name;
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                name = "VIDEO_RENDERING_START";
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                name = "BUFFERING_START";
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                name = "BUFFERING_END";
                break;
            default:
                // Unknown codes use the raw number: uid "u1", what 999 and extra 0 give "[u1]
                // INFO_999, extra=0".
                name = "INFO_" + what;
                break;
        }
        return "[" + mParams.uid + "] " + name + ", extra=" + extra;
    }
}
