/*
 * Builds the push engine, the audio recorder and the receivers for headset, bluetooth and call
 * state in the constructor, and undoes all of them in release. publishAV and playAV hand URLs to
 * the engine and get stream ids back at once, while results arrive later through the listener.
 * attachVideo creates one camera capturer on first use and reuses it afterwards. Capture settings
 * are kept in fields shared with that capturer: setCaptureVideoDefinition changes them and passes
 * them to the engine, and switchVideoRate halves only the bitrate. After release, the released
 * flag makes publishAV and playAV return -1.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ixtavan.baijiashilian.liveplayer.render.LivePlayerVideoView;
import com.ixtavan.baijiashilian.liveplayer.tools.AVLogger;
import com.ixtavan.baijiashilian.liveplayer.tools.FileLog;
import com.ixtavan.baijiashilian.liveplayer.tools.RtcPhoneListener;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The non-WebRTC live player (rtcType 0): pushes the local camera and microphone to a stream URL
 * through the push engine, plays others' streams (sound, and pictures in a LivePlayerVideoView),
 * and follows headset, bluetooth and phone-call changes of the audio route. Engine messages
 * reach the listener on the main looper.
 */
public class LivePlayer {
    public static final String TAG = "LivePlayer";
    /**
     * This field is static and read by RTCPlayer when a played stream creates its AudioTrack, so a
     * new mode only reaches streams started afterwards.
     */
    static int audioMode = AudioManager.STREAM_VOICE_CALL;
    private static boolean upstreamSupportUdp;
    private static JSONObject parameter;

    /** Video definitions: 0 low, 1 standard, 2 high (width, height, fps, kbps). */
    private static final int[][] DEFINITIONS = {{320, 240, 15, 200}, {640, 480, 15, 400}, {1280, 720, 20, 1000}};

    public interface LivePlayerListener {
        void onStreamVideoSizeChanged(int width, int height, int streamId);

        void onOpenCameraSuccess();

        void onOpenAudioRecordSuccess();

        void onOpenCameraFailed(boolean hasAvailableCamera);

        void onOpenAudioRecordFailed(boolean hasAudioRecord);

        void onAVPlaySuccess(int streamId);

        void onAVConnectSuccess(int streamId);

        void onAVPlayFailed(int streamId);

        void onAVConnectFailed(int streamId);

        void onAVSpeechLevelReport(int level);

        void onAVAudioData(byte[] data);

        void onUpserverDisconnect(int streamId);

        void onDownserverDisconnect(int streamId);

        void onAVPlaySwitch(int streamId);

        void onAVPlayLag(int streamId, int result);
    }

    final Context context;
    final AudioManager audioManager;
    LivePlayerListener livePlayerListener;
    int lastSpeechLevel = -1;
    /**
     * These defaults equal definition 1 (standard). Kbps values are multiplied by 1000 before they
     * reach the engine, so 400 becomes 400000 bits per second.
     */
    int captureVideoWidth = 640;
    int captureVideoHeight = 480;
    int captureVideoMaxFps = 15;
    int captureVideoKbps = 400;
    int caputreVideoKeyFrameInterval = 2;
    VideoCapturerAndroid videoCapturer;
    int retryCameraCount;
    boolean isVideoCapturing;
    boolean isSendBlackFrame;
    int curCameraId;
    int beautyLevel;
    LivePlayerVideoView render;

    /** This player's own engine, which its capture feeds: a second player (another device on this host) has its own. */
    final RTCPlayer engine;
    private final WebRtcAudioRecord audioRecord;
    private final HeadsetReceiver headsetReceiver;
    private final BluetoothStateReceiver bluetoothStateReceiver;
    private final RtcPhoneListener phoneListener;
    private final TelephonyManager telephonyManager;
    /**
     * Maps each played stream id to the view given to playAV. It is concurrent because
     * getStreamIDByView can iterate it while streams are added or removed.
     */
    private final Map<Integer, View> playViews = new ConcurrentHashMap<>();
    private View localPreview;
    private int localDisplayMode;
    private int localUserId;
    /**
     * A value of -1 means nothing is being published. Ids come from the engine's counter, which
     * starts at 1.
     */
    private int publishStreamId = -1;
    private boolean audioAttached;
    private boolean videoAttached;
    private boolean audioMuted;
    private boolean flashLightOn;
    private boolean released;

    public LivePlayer(Context ctx) {
        context = ctx.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        engine = new RTCPlayer();
        engine.setOnMessageHandler(new LivePlayerMessageHandler(this));
        // The engine gets the default capture size and bitrate before any capture starts, and it
        // reads them when it builds each frame header.
        engine.setVideoCaptureCapability(captureVideoWidth, captureVideoHeight, captureVideoMaxFps,
                captureVideoKbps * 1000, caputreVideoKeyFrameInterval);
        // The recorder is given the engine, so the engine has to exist first.
        audioRecord = new WebRtcAudioRecord(engine);
        // This listener field is static, so when several players are built, the one built last is
        // the one it holds.
        WebRtcAudioRecord.sAudioDataLisenter = new AudioDataListener(this);
        headsetReceiver = new HeadsetReceiver(this);
        // Both receivers registered here are unregistered in release. Without that they would keep
        // this player reachable from the application context.
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        bluetoothStateReceiver = new BluetoothStateReceiver(this);
        IntentFilter bt = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        bt.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(bluetoothStateReceiver, bt);
        phoneListener = new RtcPhoneListener(new LivePlayerPhoneStateListener(this));
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When no telephony service exists, call-state changes are simply not followed.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        FileLog.setLogDir(context.getExternalFilesDir("liveplayer"));
    }

    public static void setUpstreamSupportUdp(boolean support) {
        upstreamSupportUdp = support;
    }

    /** Server-side player settings; "aec" / "ns" choose the audio effects when present. */
    public static void setParameter(JSONObject param) {
        parameter = param;
        // Effects are changed only when at least one key is present, and a missing key defaults to
        // true. For example, {"aec":false} turns echo cancellation off and keeps noise suppression
        // on.
        if (param != null && (param.has("aec") || param.has("ns"))) {
            WebRtcAudioUtils.setEffects(param.optBoolean("aec", true), param.optBoolean("ns", true));
        }
    }

    public void setLocalUserId(int uid) {
        localUserId = uid;
    }

    public void setAudioMode(int mode) {
        audioMode = mode;
        // The voice-call stream selects MODE_IN_COMMUNICATION, and any other stream selects
        // MODE_NORMAL.
        audioManager.setMode(mode == AudioManager.STREAM_VOICE_CALL ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
    }

    public void setLivePlayerListener(LivePlayerListener listener) {
        livePlayerListener = listener;
    }

    /** Starts pushing to the URL; the stream id, or -1 after release. */
    public int publishAV(String url, int userId, String streamName) {
        if (released) return -1;
        // Only one push exists at a time: an earlier publish is closed before the new one starts.
        if (publishStreamId != -1) publishAVClose();
        // The id returns before the connection is made. Success or failure is reported later as an
        // engine message.
        publishStreamId = engine.publish(url, userId, streamName);
        AVLogger.d(TAG, "publishAV " + url + " -> stream " + publishStreamId);
        return publishStreamId;
    }

    public void publishAVClose() {
        if (publishStreamId != -1) {
            engine.publishClose(publishStreamId);
            publishStreamId = -1;
        }
    }

    /**
     * Plays the stream of that name from url (its user's sound, and its pictures in view when one
     * is given); the stream id, or -1 after release.
     */
    public int playAV(String url, String streamName, View view) {
        if (released) return -1;
        // The view may be null, in which case only sound plays. A view that is given is recorded
        // so getStreamIDByView can find its stream.
        int streamId = engine.play(url, streamName, view);
        if (view != null) {
            playViews.put(streamId, view);
            if (view instanceof LivePlayerVideoView) {
                ((LivePlayerVideoView) view).setVideoViewRenderListener(new LivePlayerViewSizeListener(this));
            }
        }
        return streamId;
    }

    public void playAVClose(int streamId) {
        // The entry is removed before the engine close, so a reverse lookup never returns a stream
        // that is closing.
        playViews.remove(streamId);
        engine.playClose(streamId);
    }

    public boolean isPublishing() {
        // This is true only once the engine has connected the stream and no send has failed since.
        return publishStreamId != -1 && engine.isPublishing(publishStreamId);
    }

    public void attachAudio() {
        if (!audioAttached) {
            // The flag takes the result of start(), so a failed start leaves it false and the next
            // call tries again.
            audioAttached = audioRecord.start();
            audioMuted = false;
        }
    }

    public void detachAudio() {
        audioRecord.stop();
        audioAttached = false;
    }

    public boolean isAudioAttached() {
        return audioAttached;
    }

    public void muteAudio() {
        audioMuted = true;
        audioManager.setMicrophoneMute(true);
    }

    public void unmuteAudio() {
        audioMuted = false;
        audioManager.setMicrophoneMute(false);
    }

    public void attachVideo() {
        if (videoAttached) return;
        // With no camera at all, the listener hears onOpenCameraFailed(false) and nothing is
        // marked attached.
        if (Camera.getNumberOfCameras() == 0) {
            if (livePlayerListener != null) livePlayerListener.onOpenCameraFailed(false);
            return;
        }
        // The capturer is created once, preferring a front camera, and kept across detach and
        // attach. Only release drops it.
        if (videoCapturer == null) {
            videoCapturer = new VideoCapturerAndroid(frontCameraId(), new CameraEventsListener(this));
            videoCapturer.setOnFrameCapturedCallback(new CapturedFrameForwarder(this));
            videoCapturer.setOnVideoSizeCallbacks(new LandscapeSizeCallback(this), new PortraitVideoSizeListener(this));
            videoCapturer.setPreviewView(localPreview);
        }
        // Capture starts asynchronously on the camera thread, so both flags are set before the
        // camera has actually opened; an open failure comes back through the camera events
        // listener.
        videoCapturer.startCapture(captureVideoWidth, captureVideoHeight, captureVideoMaxFps, captureVideoKbps * 1000,
                beautyLevel, context);
        isVideoCapturing = true;
        videoAttached = true;
    }

    public void detachVideo() {
        if (videoCapturer != null) {
            try {
                // This blocks until the camera thread has handled the stop request. If the wait is
                // interrupted, the flags are still cleared.
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                AVLogger.e(TAG, e);
            }
        }
        isVideoCapturing = false;
        videoAttached = false;
    }

    public boolean isVideoAttached() {
        return videoAttached;
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
        }
        // When no camera faces the front, the first camera is used.
        return 0;
    }

    public void setLocalPreview(View view) {
        localPreview = view;
        // The capturer reads the preview view only when a preview starts, so a new view appears at
        // the next start or format change.
        if (videoCapturer != null) videoCapturer.setPreviewView(view);
    }

    public void setLocalDisplayMode(int mode) {
        localDisplayMode = mode;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setFlashLightStatus(boolean on) {
        flashLightOn = on;
        VideoCapturerAndroid c = videoCapturer;
        if (c != null && c.camera != null) {
            // The flash change runs on the camera thread, where the camera object is used. The
            // check is repeated inside because the camera can be released before the task runs.
            c.cameraThreadHandler.post(() -> {
                if (c.camera == null) return;
                try {
                    Camera.Parameters p = c.camera.getParameters();
                    p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    c.camera.setParameters(p);
                } catch (RuntimeException e) {
                    AVLogger.e(TAG, "flash light: " + e);
                }
            });
        }
    }

    /** 0 low, 1 standard, 2 high; a running capture changes its format. */
    public void setCaptureVideoDefinition(int definition) {
        // The index is clamped: 5 selects entry 2 (1280x720, 20 fps, 1000 kbps), and -1 selects
        // entry 0.
        int[] d = DEFINITIONS[Math.max(0, Math.min(DEFINITIONS.length - 1, definition))];
        captureVideoWidth = d[0];
        captureVideoHeight = d[1];
        captureVideoMaxFps = d[2];
        captureVideoKbps = d[3];
        engine.setVideoCaptureCapability(captureVideoWidth, captureVideoHeight, captureVideoMaxFps,
                captureVideoKbps * 1000, caputreVideoKeyFrameInterval);
        // A running capture restarts its preview at the new size. When not capturing, the size is
        // used at the next attach.
        if (videoCapturer != null && isVideoCapturing) {
            videoCapturer.onOutputFormatRequest(captureVideoWidth, captureVideoHeight, captureVideoMaxFps);
        }
    }

    public void switchCamera() {
        if (videoCapturer != null) {
            // A null handler means the result of the switch is not reported.
            videoCapturer.switchCamera(null);
        }
    }

    public int getVideoWidth() {
        return captureVideoWidth;
    }

    public int getVideoHeight() {
        return captureVideoHeight;
    }

    public LivePlayerInfo getStreamInfo(int streamId) {
        return engine.getStreamInfo(streamId);
    }

    int getStreamVideoWidth(int streamId) {
        return engine.getStreamVideoWidth(streamId);
    }

    int getStreamVideoHeight(int streamId) {
        return engine.getStreamVideoHeight(streamId);
    }

    /**
     * Views are compared by identity. The result is -1 when the view belongs to no played stream.
     */
    int getStreamIDByView(View view) {
        for (Map.Entry<Integer, View> e : playViews.entrySet()) {
            if (e.getValue() == view) return e.getKey();
        }
        return -1;
    }

    /** Silences (or gives back) the sound of the played streams. */
    public void setOutputMute(boolean mute) {
        engine.setOutputMute(mute);
    }

    void setAecParameters(int mode, int level, int delay) {
        engine.setAecParameters(mode, level, delay);
    }

    /** The engine asks for the low (network trouble) or the chosen definition. */
    void switchVideoRate(boolean isLow) {
        // With 400 kbps chosen, low gives 200 kbps (200000 bits per second). Size and frame rate
        // stay the same.
        int kbps = isLow ? captureVideoKbps / 2 : captureVideoKbps;
        engine.setVideoCaptureCapability(captureVideoWidth, captureVideoHeight, captureVideoMaxFps, kbps * 1000,
                caputreVideoKeyFrameInterval);
    }

    public void release() {
        if (released) return;
        // The flag is set first, so a second call returns at once and publishAV or playAV return
        // -1 from now on.
        released = true;
        publishAVClose();
        detachAudio();
        detachVideo();
        if (videoCapturer != null) {
            // Releasing the capturer ends its camera thread, so it is dropped and a later attach
            // cannot reuse it.
            videoCapturer.release();
            videoCapturer = null;
        }
        try {
            context.unregisterReceiver(headsetReceiver);
            context.unregisterReceiver(bluetoothStateReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        // The engine is released after capture stops, and its message handler is cleared, so
        // already queued messages are not delivered.
        engine.release();
        livePlayerListener = null;
    }
}
