/*
 * Shares the device screen as a video-only local media stream. init checks the screen-capture
 * permission result held in static fields and reports E11009 if it is absent. It then creates a
 * ScreenCapturerAndroid, a screencast video source and a capture thread, starts capturing at the
 * display's full size, and wraps the source in a media stream. The state moves from INIT through
 * CREATING to CREATED, and init does nothing once CREATED.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.Util.Util;

import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;

public class ScreenStream extends AbstractStream {
    private static final String TAG = "bjyrtc-ScreenStream";

    private static final String VIDEO_TRACK_ID = "BJYSCREENv0";
    private ScreenCapturerAndroid mCapture;

    private VideoSource mVideoSource;
    private SurfaceTextureHelper surfaceTextureHelper;
    private boolean mCapturing;

    /**
     * Static, so every ScreenStream instance reads the same permission result.
     */
    private static Intent mediaProjectionPermissionResultData;
    private static int mediaProjectionPermissionResultCode;

    private AbstractStream.STREAM_STATE mState = AbstractStream.STREAM_STATE.INIT;

    public ScreenStream(LivePlayer livePlayer) {
        super(livePlayer, null);
        Log.v(ScreenStream.TAG, "ctor" + Util.getThreadInfo());
    }

    /**
     * Closes any previous stream first. With no video source it returns without creating a stream;
     * otherwise the stream is marked alive before its video track is added.
     */
    private synchronized void ensureLocalMediaStreamReady() {
        closeMediaStream();
        if (mLivePlayer != null && mLivePlayer.getPeerConnectionFactory() != null) {
            if (mVideoSource == null) {
                Log.e(TAG, "Video source is null, cannot create video track");
                return;
            }
            mMediaStream = mLivePlayer.getPeerConnectionFactory().createLocalMediaStream("BJYSCREEN");
            if (mMediaStream != null) {
                //set media stream alive
                setMediaStreamAlive(true);
                mVideoTrack = mLivePlayer.getPeerConnectionFactory().createVideoTrack(VIDEO_TRACK_ID, mVideoSource);
                if (mVideoTrack != null) {
                    mVideoTrack.setEnabled(true);
                    if (mMediaStream.addTrack(mVideoTrack)) {
                        Log.v(TAG, "Local MediaStream success to add VideoTrack.");
                    }
                }
            }

        } else {
            Log.e(TAG, "LivePlayer or PeerConnectionFactory is null, cannot create media stream etc.");
        }
    }

    public void dispose() {

    }

    /**
     * getRealMetrics reports the full display size, including areas covered by system bars, and
     * that size is what startCapture receives.
     */
    @TargetApi(17)
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mLivePlayer.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * The permission checks run before any state change, so a refused permission leaves the state
     * untouched and init can be called again. Exceptions during setup are only printed.
     */
    @TargetApi(21)
    private void initInternal() {
        if (mediaProjectionPermissionResultCode != Activity.RESULT_OK) {
            Log.e(TAG, "User didn't give permission to capture the screen.");
            reportError(Errors.E11009);
            return;
        }
        if (mediaProjectionPermissionResultData == null) {
            Log.e(TAG, "MediaProjectionPermissionResultData is null, cannot create screen capture object");
            reportError(Errors.E11009);
            return;
        }
        Log.v(TAG, "Screen stream has not been created, create it");
        mState = STREAM_STATE.CREATING;
        try {
            mCapture = new ScreenCapturerAndroid(mediaProjectionPermissionResultData,
                    new MediaProjectionCallback(this));
            if (mLivePlayer == null || mLivePlayer.getPeerConnectionFactory() == null) {
                Log.e(TAG, "Null pointer object, cannot initialize screen stream");
                return;
            }

            surfaceTextureHelper = SurfaceTextureHelper.create("ScreenVideoCaptureThread", mLivePlayer.getEglBaseCtx());
            mVideoSource = mLivePlayer.getPeerConnectionFactory().createVideoSource(true);
            mCapture.initialize(surfaceTextureHelper, mLivePlayer.getContext(), mVideoSource.getCapturerObserver());
            DisplayMetrics metrics = getDisplayMetrics();
            // Capture uses the full display resolution, for example 1080x2340 on such a screen,
            // with no downscaling here.
            mCapture.startCapture(metrics.widthPixels, metrics.heightPixels, 0);
            mCapturing = true;
            // The media stream is built only after the source exists, because
            // ensureLocalMediaStreamReady returns early when mVideoSource is null.
            ensureLocalMediaStreamReady();
            mState = STREAM_STATE.CREATED;
            Log.v(TAG, "Initialize screen stream done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds only from INIT or CLOSED; in CREATED or CREATING it returns without doing anything.
     */
    public void init() {
        if (mState == STREAM_STATE.CREATED) {
            return;
        } else if (mState == STREAM_STATE.INIT || mState == STREAM_STATE.CLOSED) {
            initInternal();
        }
    }
}
