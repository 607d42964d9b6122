/*
 * Maps the BaseAdapter engine interface onto the Agora RtcEngine. initEngine creates the engine in
 * the audience role, joinRoom enables audio and video but keeps sending off before joining the
 * channel, and publish and unpublish switch between the broadcaster and audience roles while
 * turning sending and local mute on or off. Each per-user call first turns a user ID and session
 * type into an integer engine uid with Enums.convertToAgoraUid. This class shares state with
 * AgoraEventHandler: peer records read in subscribe and unsubscribe, and a list of uid strings
 * updated through updateAGORemoteStream. Most calls need initEngine to have run first; some check
 * mAgoraEngine for null and return -1 or do nothing, while others use it directly.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.baijiayun.bjyrtcengine.Defines.AgoraPeer;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.EventHandler.AgoraEventHandler;
import com.baijiayun.bjyrtcsdk.Common.Enums;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Agora adapter implementation
 */
public class AgoraAdapter extends BaseAdapter {
    private static final String TAG = "agorartc-Adapter";
    /**
     * Holds isAudioAttached as it was when a call went off hook, so phoneStateChanged can restore
     * audio sending to that state when the call ends.
     */
    private boolean mOldStatus;
    private RtcEngine mAgoraEngine;
    private static final String TEST_APPID = "YOUR_AGORA_TEST_APP_ID";
    private static final String TEST_APPID_NO_AUTH = "YOUR_AGORA_TEST_APP_ID_NO_AUTH";
    private static final String PRODUCT_APPID = "YOUR_AGORA_APP_ID";

    /**
     * This is the app ID passed to RtcEngine.create, unless initEngine finds an "appId" entry in
     * its params; joinRoom can overwrite it again from webrtc_info.
     */
    private String mAgoraAppId = PRODUCT_APPID;
    private String screenshotFilePath;
    private AgoraEventHandler mAgoraEventHandler = null;
    /**
     * String forms of engine uids whose remote video is present, kept by updateAGORemoteStream and
     * read by getRemoteStreamStatus; the contains checks there keep each uid in the list at most
     * once.
     */
    private List<String> mRemoteVideoStreamsAgora;
    /**
     * Encoder presets indexed by resolution level, all at 15 fps with bitrate -1 and adaptive
     * orientation; dispose clears the list.
     */
    private final List<VideoConfig> mVideoLevelInfos;

    /**
     * The presets are added in dimension-level order, so level 0 maps to VIDEO_DIMENSIONS_LEVEL_1
     * and level 3 maps to VIDEO_DIMENSIONS_LEVEL_4.
     */
    public AgoraAdapter(Context context) {
        super(context);
        mOldStatus = false;
        mAgoraEngine = null;
        mAgoraAppId = PRODUCT_APPID;
        mAgoraEventHandler = null;
        mRemoteVideoStreamsAgora = new ArrayList<>();
        mVideoLevelInfos = new ArrayList<>();
        screenshotFilePath = null;
        mVideoLevelInfos.add(new VideoConfig(VideoConfig.VIDEO_DIMENSIONS_LEVEL_1, VideoConfig.FrameRate.FRAME_RATE_FPS_15, -1, VideoConfig.OrientationMode.ORIENTATION_MODE_ADAPTIVE));
        mVideoLevelInfos.add(new VideoConfig(VideoConfig.VIDEO_DIMENSIONS_LEVEL_2, VideoConfig.FrameRate.FRAME_RATE_FPS_15, -1, VideoConfig.OrientationMode.ORIENTATION_MODE_ADAPTIVE));
        mVideoLevelInfos.add(new VideoConfig(VideoConfig.VIDEO_DIMENSIONS_LEVEL_3, VideoConfig.FrameRate.FRAME_RATE_FPS_15, -1, VideoConfig.OrientationMode.ORIENTATION_MODE_ADAPTIVE));
        mVideoLevelInfos.add(new VideoConfig(VideoConfig.VIDEO_DIMENSIONS_LEVEL_4, VideoConfig.FrameRate.FRAME_RATE_FPS_15, -1, VideoConfig.OrientationMode.ORIENTATION_MODE_ADAPTIVE));
    }

    /**
     * Clamps instead of failing: with four presets, level -2 becomes 0 and level 7 becomes 3. The
     * only caller runs while mAgoraEngine is set, so the list has not yet been cleared by dispose.
     */
    private VideoConfig convertToAgoraVideoConfig(int level) {
        if(level < 0) level = 0;
        if(level >= mVideoLevelInfos.size())
            level = mVideoLevelInfos.size() - 1;
        return mVideoLevelInfos.get(level);
    }

    /**
     * Leaves the channel but keeps the engine, whereas dispose also destroys it.
     */
    private void leaveRoom() {
        if (mAgoraEngine != null) {
            mAgoraEngine.leaveChannel();
        }
    }

    /**
     * With no observer set, the error is neither logged nor reported.
     */
    private void reportError(BJYRtcErrors error) {
        if (mRtcEventObserver != null) {
            Log.e(TAG, "[callback] reportError: " + error);
            mRtcEventObserver.onOccurError(error);
        }
    }

    /**
     * The Agora path keeps no decode buffer accounting, so nBytes is ignored.
     */
    public void addRemoteStreamDecodeBuffer(int nBytes) {
        //agora ignore
    }

    /**
     * Copies the clamped preset's dimensions into videoResolution from BaseAdapter and then
     * applies the preset, so a level of 9 reports the LEVEL_4 size; before initEngine nothing
     * changes.
     */
    @Override
    public void changeVideoResolutionByLevel(int level) {
        if (null != mAgoraEngine) {
            VideoConfig agvc = convertToAgoraVideoConfig(level);
            if (null != agvc) {
                videoResolution.height = agvc.dimensions.height;
                videoResolution.width = agvc.dimensions.width;
                Log.i(TAG, "change video resolution: " + agvc.dimensions.width + "x" + agvc.dimensions.height + "@" + agvc.frameRate + "," + agvc.bitrate);
                mAgoraEngine.setVideoEncoderConfig(agvc);
            }
        }
    }

    @Override
    public BJYRtcEngine.BJYVideoCanvas createVideoCanvas() {
        BJYRtcEngine.BJYVideoCanvas bjyVideoCanvas = new BJYRtcEngine.BJYVideoCanvas();
        // Uses the context held by BaseAdapter; mCanvas and mSurfaceView refer to the same view,
        // so either getter returns it.
        bjyVideoCanvas.mSurfaceView = RtcEngine.createSurfaceView(mContext);
        bjyVideoCanvas.mCanvas = bjyVideoCanvas.mSurfaceView;
        return bjyVideoCanvas;
    }

    /**
     * Releases base state first, then leaves the channel and destroys the SDK engine; because
     * mAgoraEngine is set to null, later null-checked calls return -1 or do nothing.
     */
    @Override
    public void dispose() {
        super.release();
        mAgoraEventHandler = null;
        mVideoLevelInfos.clear();
        if (mAgoraEngine != null) {
            Log.i(TAG, "Leave channel");
            mAgoraEngine.leaveChannel();
            RtcEngine.destroy();
            mAgoraEngine = null;
        }
    }

    @Override
    public int enableMultiStreamMode(boolean enable) {
        // Returns the SDK result, or -1 when the engine has not been created.
        if (mAgoraEngine != null) {
            return mAgoraEngine.enableMultiStream(enable);
        }
        return -1;
    }

    @Override
    public int enableSpeakerphone(boolean enable) {
        if (mAgoraEngine != null) {
            return mAgoraEngine.enableSpeakerphone(enable);
        }
        return -1;
    }

    @Override
    public String getMediaServers() {
        // This adapter has no media server list and always returns null.
        Log.w(TAG, "getMediaServers(): this method is only for BJYRtcEngine");
        return null;
    }

    @Override
    public boolean getRemoteStreamStatus(String ID, int nSessionType) {
        // True only while the engine uid of this user and session type is in the list kept by
        // updateAGORemoteStream.
        return mRemoteVideoStreamsAgora.contains(String.valueOf(Enums.convertToAgoraUid(ID, nSessionType)));
    }

    @Override
    public String getSdkVersion() {
        return RtcEngine.getSdkVersion();
    }

    /**
     * The handler is created first because RtcEngine.create takes it. Any failure inside the try,
     * including a null commonParam, is rethrown as a RuntimeException that carries the stack
     * trace, so this method never returns false. The engine then starts with channel profile 1,
     * video enabled, the level-1 preset and the audience role.
     */
    @Override
    public boolean initEngine(Map<String, Object> commonParam) {
        mAgoraEventHandler = new AgoraEventHandler(this);
        Log.i(TAG, "Default appid :" + mAgoraAppId);
        try {
            //get appid
            Object objAppId = commonParam.get("appId");
            if (objAppId != null) {
                String appId = String.valueOf(objAppId);
                mAgoraAppId = appId;
            }
            Log.i(TAG, "Create RtcEngine with appid:" + mAgoraAppId);
            mAgoraEngine = RtcEngine.create(mContext, mAgoraAppId, mAgoraEventHandler);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        mAgoraEngine.setChannelProfile(1);
        mAgoraEngine.enableVideo(true);
        mAgoraEngine.setVideoEncoderConfig(new VideoConfig(VideoConfig.VIDEO_DIMENSIONS_LEVEL_1, VideoConfig.FrameRate.FRAME_RATE_FPS_15, -1, VideoConfig.OrientationMode.ORIENTATION_MODE_ADAPTIVE));
        // 2: audience role
        if (mAgoraEngine.setClientRole(2) < 0)
            Log.e(TAG, "Failed to set client role to audience");
        Log.i(TAG, "initEngine done");
        return true;
    }

    @Override
    public boolean isH264VideoCodecSupported() {
        return true;
    }

    @Override
    public boolean isVideoAttached() {
        return isVideoAttached;
    }

    /**
     * The token is taken from a "webrtc_info" map when one is present, and that map must contain
     * "token". Otherwise a top-level "token" is wrapped in a new map. If no token is found,
     * INVALID_PARAMS is reported and the method returns -1.
     */
    @Override
    public int joinRoom(Map<String, Object> param) {
        Log.i(TAG, "joinRoom:" + param.keySet());
        //get webrtcinfo
        Object objWebRtcInfo = param.get("webrtc_info");
        Map<String, Object> webRtcInfo;
        if (objWebRtcInfo == null) {
            if (param.get("token") == null) {
                reportError(BJYRtcErrors.INVALID_PARAMS);
                return -1;
            }
            webRtcInfo = new HashMap<>();
            webRtcInfo.put("token", String.valueOf(param.get("token")));
        } else {
            // The cast is unchecked; a webrtc_info value that is not a Map throws
            // ClassCastException here.
            webRtcInfo = (Map<String, Object>) objWebRtcInfo;
            if (webRtcInfo.get("token") == null) {
                reportError(BJYRtcErrors.INVALID_PARAMS);
                return -1;
            }
        }

        if (webRtcInfo == null || webRtcInfo.size() == 0) {
            reportError(BJYRtcErrors.INVALID_PARAMS);
            return -1;
        }
        //get appid
        Object objAppId = webRtcInfo.get("appId");
        if (objAppId != null) {
            String appId = String.valueOf(objAppId);
            mAgoraAppId = appId;
        }
        //setup token and other configuration.
        mToken = String.valueOf(webRtcInfo.get("token"));
        // String.valueOf turns a missing "uid" into the text "null", so the Integer.valueOf in
        // joinChannel below throws; uid must be a decimal integer string.
        mLocalUserId = String.valueOf(param.get("uid"));
        String roomid = String.valueOf(param.get("roomid"));
        mAgoraEngine.setLogFilter(3, 2);
        Log.i(TAG, "join room, appId=" + mAgoraAppId + ", uid=" + mLocalUserId + ", roomid=" + roomid);
        mAgoraEngine.enableAudioEngine();
        mAgoraEngine.enableVideoEngine();

        // Sending is off so that joining as audience sends nothing; publish turns both sending
        // paths back on.
        mAgoraEngine.setVideoSendEnabled(false);
        mAgoraEngine.setAudioSendEnabled(false);

        // The joinChannel result is not checked; 0 means only that the join was requested, and the
        // SDK reports the outcome to the handler given at create.
        mAgoraEngine.joinChannel(mToken, roomid, null, Integer.valueOf(mLocalUserId)); //channel info
        return 0;
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        if (mAgoraEngine != null) {
            mAgoraEngine.muteAllRemoteAudio(mute);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean mute) {
        if (mAgoraEngine != null) {
            mAgoraEngine.muteAllRemoteVideo(mute);
        }
    }

    @Override
    public int muteLocalCamera(boolean mute) {
        Log.i(TAG, "muteLocalCamera:" + mute);
        if (mAgoraEngine == null) {
            return -1;
        }
        // The flag is set before the SDK call whatever its result; unlike muteLocalMic, this
        // method returns the SDK result.
        isVideoAttached = !mute;
        return mAgoraEngine.muteLocalVideo(mute) + 0;
    }

    @Override
    public int muteLocalMic(boolean mute) {
        Log.i(TAG, "muteLocalMic:" + mute);
        if (mAgoraEngine == null) {
            return -1;
        }
        // Returns 0 whenever the engine exists, whatever muteLocalAudio reports.
        isAudioAttached = !mute;
        mAgoraEngine.muteLocalAudio(mute);
        return 0;
    }

    @Override
    public void muteRemoteAudio(String ID, boolean mute, int nSessionType) {
        if (mAgoraEngine != null) {
            int newUid = Enums.convertToAgoraUid(ID, nSessionType);
            Log.i(TAG, "muteRemoteAudio, mute=" + mute + ", uid=" + ID + ", type=" + nSessionType + ", agora uid=" + newUid);
            mAgoraEngine.muteRemoteAudioStream(newUid, mute);
        }
    }

    @Override
    public void muteRemoteVideo(String ID, boolean mute, int nSessionType) {
        if (mAgoraEngine != null) {
            int newUid = Enums.convertToAgoraUid(ID, nSessionType);
            Log.i(TAG, "muteRemoteVideo, mute=" + mute + ", uid=" + ID + ", type=" + nSessionType + ", agora uid=" + newUid);
            mAgoraEngine.muteRemoteVideoStream(newUid, mute);
        }
    }

    /**
     * Off hook, it saves the mic state, stops sending audio and mutes all remote audio. On hook,
     * it restores sending to the saved state and unmutes remote audio. This method needs
     * mAgoraEngine to be set, and it then calls BaseAdapter.stopOrRestartAvStream with a null
     * argument.
     */
    @Override
    public void phoneStateChanged(boolean off_hook) {
        Log.d(TAG, "Phone state:" + off_hook);
        if (off_hook) {
            mOldStatus = isAudioAttached;
            mAgoraEngine.setAudioSendEnabled(false);
            mAgoraEngine.muteAllRemoteAudio(true);

        } else {
            mAgoraEngine.setAudioSendEnabled(mOldStatus);
            mAgoraEngine.muteAllRemoteAudio(false);
        }
        stopOrRestartAvStream(off_hook, null);
    }

    @Override
    public void play(String streamId, BJYRtcEngine.BJYVideoCanvas videoCanvas, int nSessionType) {
        if (mAgoraEngine != null) {
            // Render flag 1 is used only for BJYRtcRenderModeFill; every other mode, including a
            // canvas whose render mode was never set, uses 2.
            int realFlag = 2;
            if (videoCanvas.getRenderMode() == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill) {
                realFlag = 1;
            }

            int newUid = Enums.convertToAgoraUid(streamId, nSessionType);
            Log.i(TAG, "play, uid=" + streamId + ", type=" + nSessionType + ", agora uid=" + newUid);
            // Playing also unmutes the remote video, which undoes an earlier muteRemoteVideo or
            // unsubscribe for this uid.
            mAgoraEngine.muteRemoteVideoStream(newUid, false);
            mAgoraEngine.setupRemoteVideo(new VideoCanvas(videoCanvas.mSurfaceView, realFlag, newUid));
            // Stores the engine uid on the view as its tag.
            videoCanvas.mSurfaceView.setTag(newUid);
        }
    }

    /**
     * Role 1 is set first, then sending is enabled, with the enable arguments inverted into mute
     * flags. The state fields and the callback are updated even when the engine is null.
     * onPublishResult is reported at once with the camera-master session type and does not wait
     * for any SDK event.
     */
    @Override
    public void publish(boolean bEnableMic, boolean bEnableCamera) {
        if (mAgoraEngine != null) {
            // 1: broadcaster role
            mAgoraEngine.setClientRole(1);
            mAgoraEngine.setAudioSendEnabled(true);
            mAgoraEngine.setVideoSendEnabled(true);
            mAgoraEngine.muteLocalVideo(!bEnableCamera);
            mAgoraEngine.muteLocalAudio(!bEnableMic);
        }
        this.mSelfPublished = true;
        this.isVideoAttached = bEnableCamera;
        this.isAudioAttached = bEnableMic;

        if (mRtcEventObserver != null) {
            Log.i(TAG, "[callback] onPublishResult, self publish, uid=" + mLocalUserId);
            mRtcEventObserver.onPublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
        }
    }

    /**
     * The Agora path takes no screenshots; the arguments are ignored.
     */
    @Override
    public void saveScreenshot(String filePath, int type) {
        //agora ignore
    }

    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        // mAgoraEventHandler is created in initEngine, so this must be called after initEngine.
        mRtcEventObserver = observer;
        mAgoraEventHandler.setRtcEngineObserver(mRtcEventObserver);
    }

    /**
     * mLocalUserId must already hold an integer string set by joinRoom, because parseInt reads it;
     * the local view always uses render flag 1.
     */
    @Override
    public void startPreview(BJYRtcEngine.BJYVideoCanvas videoCanvas) {
        final SurfaceView view = videoCanvas.mSurfaceView;
        if (view == null) {
            reportError(BJYRtcErrors.NULL_OBJECTS);
            return;
        }
        mAgoraEngine.setupLocalVideo(new VideoCanvas(view, 1, Integer.parseInt(mLocalUserId)));
        mAgoraEngine.startPreview();
    }

    @Override
    public void stopPreview() {
        mAgoraEngine.stopPreview();
    }

    /**
     * The subscribe flags are inverted into remote mute calls. A callback follows only when the
     * handler already holds a peer for this uid. In that case, each available event whose first
     * audio or decoded video frame has arrived is sent once, and the has-fired flags stop repeats
     * on later subscribe calls.
     */
    @Override
    public void subscribe(String ID, boolean bSubscribeAudio, boolean bSubscribeVideo, int nSessionType) {
        int newUid = Enums.convertToAgoraUid(ID, nSessionType);
        Log.i(TAG, "want to subscribe[" + ID + "_" + nSessionType + ", agora uid:" + newUid + "], audio:" + bSubscribeAudio + ", video:" + bSubscribeVideo);
        mAgoraEngine.muteRemoteAudioStream(newUid, !bSubscribeAudio);
        mAgoraEngine.muteRemoteVideoStream(newUid, !bSubscribeVideo);

        AgoraPeer agoraPeer = mAgoraEventHandler.getPeer(newUid);

        if (mRtcEventObserver != null && agoraPeer != null) {
            Log.d(TAG, "[callback] onSubscribeResult, uid=" + ID + ", type=" + nSessionType);
            mRtcEventObserver.onSubscribeResult(nSessionType, ID);
            agoraPeer.setSubscribed(true);
            //try to fire available event
            if (agoraPeer.isFirstAudioArrived() && !agoraPeer.hasFiredAudioAvailable()) {
                Log.d(TAG, "[callback] onRemoteAudioAvailable, uid=" + ID + ", type=" + nSessionType);
                agoraPeer.setHasFiredAudioAvailable(true);
                mRtcEventObserver.onRemoteAudioAvailable(ID, nSessionType);
            }
            if (agoraPeer.isFirstVideoDecoded() && !agoraPeer.hasFiredVideoAvailable()) {
                Log.d(TAG, "[callback] onRemoteVideoAvailable, uid=" + ID + ", type=" + nSessionType);
                agoraPeer.setHasFiredVideoAvailable(true);
                mRtcEventObserver.onRemoteVideoAvailable(ID, nSessionType);
            }
        }
    }

    @Override
    public int switchCamera() {
        if (mAgoraEngine != null) {
            bFrontCamera = !bFrontCamera;
            return mAgoraEngine.switchCamera();
        }
        return -1;
    }

    @Override
    public boolean switchMediaServer(String connectServer) {
        Log.w(TAG, "switchMediaServer(): this method is only for BJYRtcEngine");
        return true;
    }

    @Deprecated
    @Override
    public void unmuteRemoteVideo(String ID, BJYRtcEngine.BJYVideoCanvas videoCanvas, int nSessionType) {
        // The canvas is ignored; the method only unmutes the remote video stream.
        if (mAgoraEngine != null) {
            int newUid = Enums.convertToAgoraUid(ID, nSessionType);
            Log.i(TAG, "unmuteRemoteVideo, uid=" + ID + ", type=" + nSessionType + ", agora uid=" + newUid);
            mAgoraEngine.muteRemoteVideoStream(newUid, false);
        }
    }

    /**
     * muteLocalCamera and muteLocalMic run first and update the attached flags; they return -1
     * without an engine. Role 2 and disabled sending then return the client to audience, and
     * onUnpublishResult is reported at once.
     */
    @Override
    public void unpublish() {
        muteLocalCamera(true);
        muteLocalMic(true);
        if (mAgoraEngine != null) {
            // 2: audience role
            mAgoraEngine.setClientRole(2);
            mAgoraEngine.setAudioSendEnabled(false);
            mAgoraEngine.setVideoSendEnabled(false);
        }
        this.mSelfPublished = false;
        this.isVideoAttached = false;
        this.isAudioAttached = false;

        if (mRtcEventObserver != null) {
            Log.i(TAG, "[callback] onUnpublishResult, uid=" + mLocalUserId);
            mRtcEventObserver.onUnpublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
        }
    }

    /**
     * Mutes both remote streams and clears the peer's has-fired flags, so a later subscribe fires
     * the available events again if the first frames were already seen.
     */
    @Override
    public void unsubscribe(String ID, int nSessionType) {
        int newUid = Enums.convertToAgoraUid(ID, nSessionType);
        Log.i(TAG, "want to unsubscribe: " + ID + "_" + nSessionType + ", agora uid:" + newUid);
        mAgoraEngine.muteRemoteAudioStream(newUid, true);
        mAgoraEngine.muteRemoteVideoStream(newUid, true);
        AgoraPeer agoraPeer = mAgoraEventHandler.getPeer(newUid);
        if (agoraPeer != null) {
            agoraPeer.setHasFiredAudioAvailable(false);
            agoraPeer.setHasFiredVideoAvailable(false);
        }
        if (mRtcEventObserver != null) {
            Log.d(TAG, "[callback] onUnsubscribeResult, uid=" + ID + ", type=" + nSessionType);
            mRtcEventObserver.onUnsubscribeResult(nSessionType, ID);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // Self method
    public void updateAGORemoteStream(String id, int event) {
        // Event 1 removes the id and event 2 adds it; any other event is ignored. The contains
        // checks make a repeated add or remove have no further effect.
        if (event == 1 && mRemoteVideoStreamsAgora.contains(id)) {
            mRemoteVideoStreamsAgora.remove(id);
        } else if (event == 2 && !mRemoteVideoStreamsAgora.contains(id)) {
            mRemoteVideoStreamsAgora.add(id);
        }
    }

    /**
     * The Agora path keeps no decode buffer accounting, so this does nothing.
     */
    public void removeRemoteStreamDecodeBuffer(int nBytes) {
        //Agora ignore
    }
}
