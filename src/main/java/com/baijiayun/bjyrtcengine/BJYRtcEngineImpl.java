/*
 * Implements the engine API as a front that forwards almost every call to a single transport
 * adapter and registers a telephony call-state listener. initEngine picks the adapter by engine
 * type, and the listener is registered once that adapter has initialized. Each forwarding method
 * checks the adapter for null first. With no adapter it falls back to a fixed value: -1, false,
 * null, true for camera facing, or a placeholder version text. publish, unpublish, subscribe,
 * startPreview and joinRoom also check the init flag and report errors through the stored
 * observer. dispose unregisters the listener, releases the adapter and clears the flag, so
 * initEngine can run again.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Tools.AppRTCPhoneListener;
import com.baijiayun.bjyrtcengine.Tools.Log4j;
import com.baijiayun.bjyrtcengine.Tools.LogConfig;
import com.baijiayun.bjyrtcengine.iPlayer.IRenderView;

import java.util.Map;

public class BJYRtcEngineImpl extends BJYRtcEngine {

    private static final String TAG = "bjyrtc-BJYRtcEngineImpl";

    /**
     * Assigned only in initEngine, so it is null before that and again after dispose; every method
     * here tests it before use.
     */
    BaseAdapter mEngineAdapter = null; // 底层传输适配器

    /**
     * Kept here so this class can raise its own errors (engine not initialized, bad parameters, no
     * camera permission); when it is null those reports are skipped.
     */
    BJYRtcEventObserver mObserver = null; // rtc engine 事件监听器

    boolean mPhoneCallIned = false; // 是否在通话状态

    TelephonyManager telephonyManager = null;
    /**
     * This listener and the handler below are built together in initPhoneListener and dropped
     * together in dispose.
     */
    private AppRTCPhoneListener callPhoneListener = null;
    private AppRTCPhoneListener.PhoneStateListener callPhoneStateListener = null;
    private Log4j log4j = new Log4j();
    /**
     * Set true only after the adapter's own initEngine succeeds and the phone listener is
     * registered; dispose clears it.
     */
    private boolean mInit = false;

    /**
     * Asks the platform whether this running process, identified by its own pid and uid, holds the
     * permission; startPreview uses it for the camera.
     */
    private static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 初始化手机通话监听模块
     */
    private void initPhoneListener() {
        android.util.Log.d(TAG, "Init phone call listener.");
        callPhoneListener = null; // 电话通话监听模块
        if (callPhoneListener == null) {
            android.util.Log.d(TAG, "Phone call listener is null.");
            // The handler receives this engine and is wrapped by the listener object that is
            // registered below.
            callPhoneStateListener = new PhoneCallStateHandler(this);
            android.util.Log.d(TAG, "Create phone call listener.");
            callPhoneListener = new AppRTCPhoneListener(BJYRtcEngine.mContext.get(), callPhoneStateListener);

            // The telephony manager is fetched and subscribed only while the field is null;
            // dispose nulls it, so a later initEngine registers again.
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) BJYRtcEngine.mContext.get()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // LISTEN_CALL_STATE limits callbacks to call-state changes; dispose undoes this
                // with LISTEN_NONE.
                telephonyManager.listen(callPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    @Override
    public boolean checkH264VideoCodecSupported() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isH264VideoCodecSupported();
        }
        return false;
    }

    @Override
    public BJYVideoCanvas createVideoCanvas() {
        log4j.d(TAG, "create video canvas.");
        if (mEngineAdapter != null) {
            return mEngineAdapter.createVideoCanvas();
        }
        return null;
    }

    @Override
    public void dispose() {
        if (telephonyManager != null) {
            // Unregister with the same listener object before the references are cleared,
            // otherwise the telephony service keeps delivering call-state events to it.
            telephonyManager.listen(callPhoneListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }
        callPhoneStateListener = null;
        callPhoneListener = null;

        mObserver = null;
        if (mEngineAdapter != null) {
            log4j.d(TAG, "engine adapter dispose.");
            mEngineAdapter.dispose();
            mEngineAdapter = null;
        }
        // Clearing the flag lets the next initEngine build a new adapter instead of returning
        // early.
        mInit = false;
        System.gc();
    }

    @Override
    public void enableLogReport(boolean enable) {
        if (mEngineAdapter != null) {
            mEngineAdapter.enableLogReport(enable);
        }
    }

    @Override
    public int enableMultiStreamMode(boolean multiStream) {
        log4j.d(TAG, "enable multi stream mode:" + multiStream);
        if (mEngineAdapter != null) {
            return mEngineAdapter.enableMultiStreamMode(multiStream);
        }
        // -1 means no adapter exists; every int-returning forwarder here uses this value.
        return -1;
    }

    @Override
    public int enableSpeakerphone(boolean enable) {
        log4j.d(TAG, "enable speaker phone:" + enable);
        if (mEngineAdapter != null) {
            return mEngineAdapter.enableSpeakerphone(enable);
        }
        return -1;
    }

    @Override
    public String getMediaServers() {
        if (mEngineAdapter != null) {
            log4j.d(TAG, "get media servers address.");
            return mEngineAdapter.getMediaServers();
        }
        return null;
    }

    @Override
    public boolean getRemoteStreamStatus(String userId, int sessType) {
        if (mEngineAdapter != null) {
            // The adapter is queried once for the log line and again for the value that is
            // returned.
            log4j.d(TAG, "remote stream uid:" + userId + " status:" + mEngineAdapter.getRemoteStreamStatus(userId, sessType));
            return mEngineAdapter.getRemoteStreamStatus(userId, sessType);
        }
        return false;
    }

    @Override
    public String getSdkVersion() {
        if (mEngineAdapter != null) {
            log4j.d(TAG, "engine Adapter sdk version:" + mEngineAdapter.getSdkVersion());
            return mEngineAdapter.getSdkVersion();
        } else {
            log4j.e(TAG, "engine Adapter is null.");
        }
        // Without an adapter, callers get this fixed text rather than null.
        return "null EngineAdapter";
    }

    @Override
    public BJYVideoResolution getVideoResolution() {
        if (mEngineAdapter != null) {
            log4j.d(TAG, "get video resolution height:" + mEngineAdapter.getVideoResolution().height + " width:" + mEngineAdapter.getVideoResolution().width);
            return mEngineAdapter.getVideoResolution();
        }
        return null;
    }

    @Override
    public boolean initEngine(Map<String, Object> initOptions) {
        // A repeat call while initialized returns success without doing anything, so the options
        // passed that time are ignored.
        if (mInit) {
            Log.w(TAG, "Engine had been initialized");
            return true;
        } else {
            // The base class receives the options before the engine type is read below.
            super.initEngine(initOptions);
            LogConfig.start(BJYRtcEngine.mContext.get());
            log4j.d(TAG, "begin init Engine...");
            // Example: the BJY type builds a BJYRtcAdapter and the Agora type an AgoraAdapter. Any
            // other type returns false before an adapter is created and leaves mInit false.
            if (getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY) {
                log4j.d(TAG, "create BJYRtc Adapter.");
                mEngineAdapter = new BJYRtcAdapter(BJYRtcEngine.mContext.get());
            } else if (getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_AGORA) {
                log4j.d(TAG, "create Agora Adapter.");
                mEngineAdapter = new AgoraAdapter(BJYRtcEngine.mContext.get());
            } else {
                return false;
            }
            android.util.Log.d(TAG, "init Engine finished, version:" + getSdkVersion());
            // The adapter stays assigned even if its initEngine returns false, and mInit then
            // stays false. Guarded methods report ENGINE_NOT_INITIALIZED when an observer is set,
            // while unguarded ones still forward to this adapter.
            if (mEngineAdapter.initEngine(initOptions)) {
                // The call listener is registered only once the adapter is ready, and before the
                // flag is set.
                initPhoneListener();
                mInit = true;
                return true;
            } else {
                return false;
            }
        }

    }

    @Override
    public boolean isAudioAttached() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isAudioAttached();
        }
        return false;
    }

    @Override
    public boolean isFrontCamera() {
        if (mEngineAdapter != null) {
            log4j.d(TAG, "current camera is front:" + mEngineAdapter.isFrontCamera());
            return mEngineAdapter.isFrontCamera();
        }
        // With no adapter, the front camera is assumed.
        return true;
    }

    @Override
    public boolean isPublished() {
        if (mEngineAdapter != null) {
            log4j.d(TAG, "isPublished:" + mEngineAdapter.isPublished());
            return mEngineAdapter.isPublished();
        }
        return false;
    }

    @Override
    public boolean isVideoAttached() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isVideoAttached();
        }
        return false;
    }

    @Override
    public int joinRoom(Map<String, Object> roomInfo) {
        log4j.d(TAG, "start to join room.");
        // An empty map with an observer set is rejected with INVALID_PARAMS and -1. With no
        // observer it goes on to the adapter. A null map throws NullPointerException at isEmpty.
        if (roomInfo.isEmpty() && mObserver != null) {
            log4j.e(TAG, "roomInfo is empty.");
            mObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
            return -1;
        } else {
            // Not being initialized is only reported and does not stop the call: if an adapter
            // exists, the join is still forwarded and its result is returned.
            if (!mInit && mObserver != null) {
                log4j.e(TAG, "engine is not initialized when join room.");
                mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            }
        }

        if (mEngineAdapter != null) {
            return mEngineAdapter.joinRoom(roomInfo);
        }
        return -1;
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        log4j.d(TAG, "all remote audio is mute:" + mute);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteAllRemoteAudio(mute);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean mute) {
        log4j.d(TAG, "all remote video is mute:" + mute);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteAllRemoteVideo(mute);
        }
    }

    @Override
    public int muteLocalCamera(boolean mute) {
        log4j.d(TAG, "mute local camera:" + mute);
        if (mEngineAdapter != null) {
            return mEngineAdapter.muteLocalCamera(mute);
        }
        return -1;
    }

    @Override
    public int muteLocalMic(boolean mute) {
        log4j.d(TAG, "mute local mic:" + mute);
        if (mEngineAdapter != null) {
            return mEngineAdapter.muteLocalMic(mute);
        }
        return -1;
    }

    @Override
    public void muteRemoteAudio(String uid, boolean mute, int sessType) {
        log4j.d(TAG, "remote audio:" + uid + " is mute:" + mute + ", session type:" + sessType);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteRemoteAudio(uid, mute, sessType);
        }
    }

    @Override
    public void muteRemoteVideo(String uid, boolean mute, int sessType) {
        log4j.d(TAG, "mute remote video:" + uid + ", session type:" + sessType + ", mute:" + mute);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteRemoteVideo(uid, mute, sessType);
        }
    }

    @Override
    public void play(String uid, BJYVideoCanvas canvas, int sessType) {
        log4j.d(TAG, "play stream:" + uid + ", session type:" + sessType);
        if (mEngineAdapter != null) {
            // Exceptions from the adapter are printed and swallowed, so the caller gets no sign of
            // failure; playAV, playAVClose and stopPreview do the same.
            try {
                mEngineAdapter.play(uid, canvas, sessType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void playAV(String userId, String url, boolean playAudio,
                       boolean playVideo, IRenderView playView, int sessType) {
        log4j.d(TAG, "play rtmp stream:" + url + ", uid=" + userId + ", session type:" + sessType);
        if (mEngineAdapter != null) {
            try {
                mEngineAdapter.playAV(userId, url, playAudio, playVideo, playView, sessType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void playAVClose(String uid, int sessType) {
        log4j.d(TAG, "close rtmp stream:" + uid + ", session type:" + sessType);
        if (mEngineAdapter != null) {
            try {
                mEngineAdapter.playAVClose(uid, sessType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void publish(boolean audio, boolean video) {
        log4j.d(TAG, "publish, audio:" + audio + " video:" + video);
        // Example: mInit false with an observer set reports ENGINE_NOT_INITIALIZED and forwards
        // nothing. mInit false with no observer skips the report and forwards to any adapter that
        // exists.
        if (!mInit && mObserver != null) {
            log4j.e(TAG, "engine is not initialized when publish.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
        } else {
            if (mEngineAdapter != null) {
                mEngineAdapter.publish(audio, video);
            }
        }
    }

    @Override
    public void saveScreenshot(String uid, int sessType) {
        if (mEngineAdapter != null) {
            mEngineAdapter.saveScreenshot(uid, sessType);
        }
    }

    @Override
    public void setDisplayMode(int mode) {
        log4j.d(TAG, "set view display mode:" + mode);
        if (mEngineAdapter != null) {
            mEngineAdapter.setDisplayMode(mode);
        }
    }

    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        log4j.d(TAG, "set rtcEngine observer:" + observer);
        // initEngine does not hand mObserver to the adapter it creates. The observer reaches the
        // adapter only if this is called while an adapter exists, that is, after initEngine.
        mObserver = observer;
        if (mEngineAdapter != null) {
            mEngineAdapter.setRtcEngineObserver(observer);
        }
    }

    @Override
    public void setVideoResolution(int level) {
        if (mEngineAdapter != null) {
            log4j.d(TAG, "set video resolution:" + level);
            // Both adapter calls get the same level: it is stored first, then the resolution is
            // changed by it.
            mEngineAdapter.setVideoLevel(level);
            mEngineAdapter.changeVideoResolutionByLevel(level);
        }
    }

    @Override
    public void startPreview(BJYVideoCanvas canvas) {
        log4j.d(TAG, "start preview.");
        // The checks run in order and the first match wins: not initialized, then null canvas,
        // then missing camera permission. A null canvas with no observer falls through to the
        // permission check and can reach the adapter. A missing permission never forwards, whether
        // or not an observer is set.
        if (!mInit && mObserver != null) {
            log4j.e(TAG, "engine is not initialized when start preview.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
        } else if (canvas == null && mObserver != null) {
            log4j.e(TAG, "canvas is null when start preview.");
            mObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
            return;
        } else if (!hasPermission(BJYRtcEngine.mContext.get(), "android.permission.CAMERA")) {
            log4j.e(TAG, "camera no permission.");
            if (mObserver != null) {
                mObserver.onOccurError(BJYRtcErrors.NOT_CAMERA_PERMISSION);
            }
        } else if (mEngineAdapter != null) {
            mEngineAdapter.startPreview(canvas);
        }
    }

    @Override
    public void stopPreview() {
        log4j.d(TAG, "stop preview.");
        if (mEngineAdapter != null) {
            try {
                mEngineAdapter.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void subscribe(String uid, boolean audio, boolean video, int sessType) {
        log4j.d(TAG, "subscribe stream:" + uid + "(a:" + audio + ",v:" + video + "), session type:" + sessType);
        // This guard returns explicitly; without an observer it is skipped and the call is
        // forwarded to any adapter that exists.
        if (!mInit && mObserver != null) {
            log4j.e(TAG, "engine is not initialized when subscribe.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            return;
        }
        if (mEngineAdapter != null) {
            mEngineAdapter.subscribe(uid, audio, video, sessType);
        }
    }

    @Override
    public int switchCamera() {
        log4j.d(TAG, "switch camera.");
        if (mEngineAdapter != null) {
            return mEngineAdapter.switchCamera();
        }
        return -1;
    }

    @Override
    public void switchMediaServer(String serverAddr) {
        if (mEngineAdapter != null) {
            log4j.d(TAG, "switch media server to " + serverAddr);
            mEngineAdapter.switchMediaServer(serverAddr);
        }
    }

    @Override
    public void unmuteRemoteVideo(String uid, BJYVideoCanvas canvas, int sessType) {
        log4j.d(TAG, "unmute remote video:" + uid + ", session type:" + sessType);
        if (mEngineAdapter != null) {
            mEngineAdapter.unmuteRemoteVideo(uid, canvas, sessType);
        }
    }

    @Override
    public void unpublish() {
        log4j.d(TAG, "unpublish local stream.");
        // Same guard as publish: it is reported only with an observer set, otherwise the call is
        // forwarded.
        if (!mInit && mObserver != null) {
            log4j.e(TAG, "engine is not initialized when unpublish.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
        } else {
            if (mEngineAdapter != null) {
                mEngineAdapter.unpublish();
            }
        }
    }

    @Override
    public void unsubscribe(String uid, int sessType) {
        log4j.d(TAG, "unsubscribe stream:" + uid + ", session type:" + sessType);
        if (mEngineAdapter != null) {
            mEngineAdapter.unsubscribe(uid, sessType);
        }
    }
}
