/*
 * Sets up and owns the device-side parts of a real-time media session: an EGL context, an audio
 * manager, a peer connection factory built on a background executor, a camera-backed local stream
 * and an optional screen stream. The constructor settles the codec and hardware acceleration and
 * fills four preset video levels. init then queues factory creation and starts audio routing.
 * publish, startPreview and the level methods read the current level to size the local stream.
 * dispose stops the stats reporter and the audio manager on the caller's thread and queues
 * closeInternal on the same single-thread executor, so teardown runs after any init work already
 * queued.
 */
package com.baijiayun.bjyrtcsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager;
import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager2;
import com.baijiayun.bjyrtcsdk.Common.Configs;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReportParams;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReporter;
import com.baijiayun.bjyrtcsdk.Common.VideoLevelInfo;
import com.baijiayun.bjyrtcsdk.Stream.LocalStream;
import com.baijiayun.bjyrtcsdk.Stream.ScreenStream;
import com.baijiayun.bjyrtcsdk.Util.RecordedAudioToFileController;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.EglBase;
import org.webrtc.MediaCodecVideoEncoder;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.StatsReport;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.audio.LegacyAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public class LivePlayer {
    private static final String TAG = "bjyrtc-BJYLivePlayer";

    /**
     * Callback shape for reporting the selected audio device together with the set of devices
     * currently available.
     */
    public interface AudioDeviceObserver {
        public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice device, Set<AppRTCAudioManager.AudioDevice> availableDevices);
    }

    // sdk version
    private static final String sVersion = "1.0.71";


    private Context                     mAppContext;
    private PeerStatsReporter mPeerStatsReporter;

    // peerConnection factory
    final EglBase rootEglBase;
    PeerConnectionFactory peerConnectionFactory = null;
    VideoDecoderFactory	decoderFactory;
    VideoEncoderFactory	encoderFactory;

    /**
     * Static, so every LivePlayer in the process shares one worker thread, and tasks from init and
     * dispose run strictly in the order they are submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler mMainHandler;

    int		mCameraNum = 0;

    /**
     * Replaced in the constructor and in setVideoCodec by the result of checkCodecSupported, so it
     * can differ from the codec that was requested.
     */
    private CodecSupported	mVideoCodec = CodecSupported.VP8;
    private boolean 	mEnableHWAcceleration;
    private MediaProjectionManager		mediaProjectionManager;
    private RecordedAudioToFileController saveRecordedAudioToFile;


    /**
     * Set to null by dispose; the audio getters and setters below check for null, so after dispose
     * they do nothing or return null.
     */
    private AppRTCAudioManager2 audioManager = null;
    private boolean			simulcastEnabled = false;

    /**
     * Index into mVideoLevelInfos; it is not range-checked when set, so getVideoLevelInfo may
     * return null for it.
     */
    private int				mCurrentVideoLevel = 0;
    /**
     * List position is the level number: 0 is 320x240 and 3 is 1920x1080 with the presets the
     * constructor adds.
     */
    private List<VideoLevelInfo> mVideoLevelInfos = new ArrayList<VideoLevelInfo>();
    private LocalStream		mLocalStream = null;
    private ScreenStream	mScreenStream = null;

    VideoPlayer     mPreviewView;
    /**
     * Receives error codes, and closeInternal asks it to dispose its sessions.
     */
    LivePlayerObserver livePlayerObserver;
    /**
     * Passed to the preview view as its mirror flag in startPreview.
     */
    boolean			mIsFrontCamera = true;
    private boolean	mAutoMuteRemoteStreamAudio = false;
    private boolean	mIsDisposing = false;
    /**
     * Starts true, is cleared at the start of startPreview, and becomes true again only once the
     * renderer has been attached.
     */
    private boolean mPreviewReady = true;
    /**
     * Cleared by closeInternal; while it is false, startPreview defers and sets mRestartPreview
     * instead of attaching the renderer.
     */
    boolean             mLivePlayReady = false;
    boolean             mRestartPreview = false;

    private boolean		mEnableLogReport;

    public static String getVersion() {
        return sVersion;
    }
    public static boolean isVp8HwEncodeSupported() {
        return MediaCodecVideoEncoder.isVp8HwSupported();
    }
    public static boolean isH264HwEncodeSupported() {
        return MediaCodecVideoEncoder.isH264HwSupported();
    }

    /**
     * Public wrapper over WebRTC's camera capture format; the second constructor copies the size
     * and framerate range from an existing format.
     */
    public static class RTCCaptureFormat extends CameraEnumerationAndroid.CaptureFormat {

        public RTCCaptureFormat(int width, int height, int framerateMin, int framerateMax) {
            super(width, height, framerateMin, framerateMax);
        }
        public RTCCaptureFormat(CameraEnumerationAndroid.CaptureFormat format) {
            super(format.width, format.height, format.framerate.min, format.framerate.max);
        }

    }


    /**
     * toString returns the bare codec name, which checkCodecSupported compares against "VP8" and
     * "H264".
     */
    public enum CodecSupported{
        VP8("VP8"),H264("H264"),VP9("VP9");

        private String name;
        private CodecSupported(String name) {
            this.name = name;
        }
        @Override
        public String toString() {
            return name;
        }

    }

    // Constructor
    public LivePlayer(Context context) {
        // Defaults: hardware acceleration on, Bluetooth off, earpiece as the default audio device,
        // VP8.
        this(context, true, false, AppRTCAudioManager.AudioDevice.EARPIECE, CodecSupported.VP8);
    }
    public LivePlayer(Context context, boolean enableHWAcceleration, boolean enableBluetooth,
                      AppRTCAudioManager.AudioDevice defaultAudioDevice, CodecSupported videoCodec) {
        mAppContext = context;

        rootEglBase = EglBase.create();

        audioManager = new AppRTCAudioManager2(mAppContext, enableBluetooth);
        audioManager.setDefaultAudioDevice(defaultAudioDevice);
        mVideoCodec = videoCodec;

        // The board exception list is checked against the caller's argument.
        if (videoCodec.equals(CodecSupported.VP8) && enableHWAcceleration) {
            // disable hw-enc-supported-board
            for (int i = 0; i < Configs.VP8_HW_EXCEPTION_BOARDS.length; i++) {
                // Only the VP8-with-hardware case is filtered. A match on Build.BOARD, ignoring
                // case, turns acceleration off for this instance before the flag is stored.
                if (Configs.VP8_HW_EXCEPTION_BOARDS[i].equalsIgnoreCase(android.os.Build.BOARD)) {
                    enableHWAcceleration = false;
                }
            }
        }

        // Must be stored before checkCodecSupported runs, because that method reads
        // mEnableHWAcceleration. Example: H264 requested with acceleration on but no hardware H264
        // encoder yields VP8; with acceleration off, H264 is kept.
        mEnableHWAcceleration = enableHWAcceleration;
        mVideoCodec = checkCodecSupported(mVideoCodec);
        // MediaProjectionManager exists only from API 21, so on older devices this field stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjectionManager = (MediaProjectionManager)
                    mAppContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }

        // Presets are in ascending size, and their order fixes the level numbers used by
        // getVideoLevelInfo and ensureLocalStreamReady.
        mVideoLevelInfos.add(new VideoLevelInfo("mobileQVGA", 320, 240, 100, 100, 200, 15, 32));
        mVideoLevelInfos.add(new VideoLevelInfo("mobileVGA", 640, 480, 200, 200, 300, 15, 32));
        mVideoLevelInfos.add(new VideoLevelInfo("mobileHD", 1280, 720, 1000, 1000, 1500, 25, 64));
        mVideoLevelInfos.add(new VideoLevelInfo("mobileFULLHD", 1920, 1080, 2000, 2000, 2500, 25, 64));

        Log.i(TAG, "ctor" +Util.getThreadInfo());
    }



    ////////////////////////////////////////////////////////////////////////////

    private CodecSupported checkCodecSupported(CodecSupported wantV) {
        CodecSupported rightV = wantV;
        String  wants = wantV.toString();
        boolean support_hw_vp8 = isVp8HwEncodeSupported();
        boolean support_hw_h264 = isH264HwEncodeSupported();
        Log.v(TAG, "Current device video codec capability: hw_encoder_vp8:" + support_hw_vp8 + ", hw_encoder_h264: " + support_hw_h264);
        // Encoder capability is consulted only when acceleration is on. VP8 without a hardware VP8
        // encoder is logged and kept as VP8. H264 without a hardware H264 encoder falls back to
        // VP8. VP9 is returned unchanged in every case.
        if (mEnableHWAcceleration) {
            if (wants.equals("VP8") && !support_hw_vp8) {
                Log.w(TAG, "### Want to use hw vp8, but the device does not support it.");
            } else if (wants.equals("H264") && !support_hw_h264) {
                Log.w(TAG, "### Want to use hw h264, but the device does not support it. Use vp8 instead.");
                rightV = CodecSupported.VP8;
            }
        }

        Log.w(TAG, "Finally, use " + rightV.toString());
        return rightV;
    }

    private void closeInternal() {
        Log.i(TAG, "---===" + Util.getThreadInfo() + "LivePlayer closeInternal in");

        // Runs on the shared executor. The local stream and, through the observer, the sessions
        // are disposed before the factory, and the EGL context is released after the factory.
        if (mLocalStream != null) {
            Log.v(TAG, "---=== dipose LocalStream");
            mLocalStream.dispose();
            mLocalStream = null;
        }

       if (livePlayerObserver != null) {
            Log.v(TAG, "---=== dipose all SFUSessions");
            livePlayerObserver.dispose();
        }

        if (peerConnectionFactory != null) {
            Log.v(TAG, "---=== " + Util.getThreadInfo() + "LivePlayer dispose PeerConnectionFactory");
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }

        if (rootEglBase != null) {
            Log.w(TAG, "---=== release EglBase");
            rootEglBase.release();
        }

        // Clearing the ready flag makes a later startPreview defer instead of initialising the
        // stream.
        mLivePlayReady = false;
        // These tracing calls act on static PeerConnectionFactory state, not on this instance.
        PeerConnectionFactory.stopInternalTracingCapture();
        PeerConnectionFactory.shutdownInternalTracer();
    }

    private boolean createLocalStream(boolean disposeFirst, int frameRate, int width, int height, Enums.CameraFacing cameraFacing) {
        if (disposeFirst && mLocalStream != null) {
            Log.w(TAG, "##### Dispose old local stream then create new one");
            mLocalStream.dispose();
            mLocalStream = null;
        }

        // Without disposeFirst an existing stream is kept, and the requested size, frame rate and
        // facing are ignored. A new stream gets a LivePlayerLocalStreamListener built on this
        // player.
        if (mLocalStream == null) {
            Log.v(TAG, "Create local stream with " + width + "x" + height + ", " + frameRate + "fps, facing:" + cameraFacing);
            mLocalStream = new LocalStream(this, true, true, frameRate, width, height,cameraFacing);
            mLocalStream.addObserver(new LivePlayerLocalStreamListener(this));
        }

        return mLocalStream != null;
    }

    /**
     * Factory creation is queued on the shared executor, so this method returns before that task
     * runs.
     */
    private void createPeerConnectionFactoryInternal(final Context ctx, boolean enableHWAcceleration) {
        final Runnable task = new LivePlayerInitTask(this, enableHWAcceleration, ctx);
        executor.execute(task);
    }

    private synchronized boolean ensureLocalStreamReady(boolean enableAudio, boolean enableVideo) {
        // The 320x240 at 15 fps fallback applies when the current level is out of range. Example:
        // level 1 gives 640x480 at that preset's maxFramerate, while level 7 gives the fallback.
        int frameRate = 15, width = 320, height = 240;
        VideoLevelInfo videoParam = getVideoLevelInfo(mCurrentVideoLevel);
        if (videoParam != null) {
            width = videoParam.width;
            height = videoParam.height;
            frameRate = videoParam.maxFramerate;
        }

        // Always front-facing, and an existing stream is reused, so only a newly created stream is
        // sized here.
        boolean create = createLocalStream(false, frameRate, width, height, Enums.CameraFacing.FRONT);
        Log.v(TAG, "ensureLocalStreamReady return:" + create);
        return create;
    }


    ////////////////////////////////////////////////////////////////////////////
    public void addObserver(LivePlayerObserver observer) {
        // Holds a single observer; a second call replaces the first.
        livePlayerObserver = observer;
    }

    public void changeVideoResolutionByLevel(int level, SFUSession liveSession) {
        // The level is stored even when it is out of range or no stream exists, so later stream
        // creation picks it up.
        setVideoLevel(level);
        if (mLocalStream != null) {
            VideoLevelInfo videoParam = getVideoLevelInfo(level);
            if (videoParam != null) {
                Log.v(TAG, "change video resolution, level:" + level + ", [" + videoParam.width +
                        "x" + videoParam.height + "," + videoParam.maxFramerate + "fps]");
                // After the capture is resized, the session is asked to refresh its publisher
                // bitrate range.
                mLocalStream.changeCapture(videoParam.width, videoParam.height, videoParam.maxFramerate);
                if (liveSession != null) {
                    liveSession.updatePublisherBitrateRange();
                }
            }
        }
    }

    AudioDeviceModule createJavaAudioDevice() {

        // Set audio record error callbacks.
        JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new LivePlayerJavaAudioRecordErrorCallback(this);
        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new LivePlayerJavaAudioTrackErrorCallback(this);

        // Create an audio device module.
        final AudioDeviceModule adm = JavaAudioDeviceModule.builder(mAppContext)
                .setUseHardwareAcousticEchoCanceler(true)
                .setUseHardwareNoiseSuppressor(true)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .createAudioDeviceModule();
        return adm;
    }

    AudioDeviceModule createLegacyAudioDevice() {
        // Allow OpenSL ES audio if device supports it
        Log.d(TAG, "Allow OpenSL ES audio if device supports it");
        WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(false);

        Log.d(TAG, "Enable built-in AEC if device supports it");
        // Passing false turns off WebRTC's software echo canceller so the device's built-in one is
        // used where it exists; the next call does the same for noise suppression.
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(false);

        Log.d(TAG, "Enable built-in NS if device supports it");
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(false);

        // Recorded samples go to saveRecordedAudioToFile, which toggleAudioSave starts and stops.
        // Recording and playback errors reach this player through the two listeners.
        WebRtcAudioRecord.setOnAudioSamplesReady(saveRecordedAudioToFile);
        WebRtcAudioRecord.setErrorCallback(new LivePlayerAudioRecordErrorListener(this));
        WebRtcAudioTrack.setErrorCallback(new LivePlayerAudioTrackErrorListener(this));

        final AudioDeviceModule adm = new LegacyAudioDeviceModule();
        return adm;
    }

    public void dispose() {
        // Set first, so code checking isDisposing sees it while teardown is still under way.
        mIsDisposing = true;

        if (mPeerStatsReporter != null) {
            mPeerStatsReporter.stop();
            mPeerStatsReporter = null;
        }

        Log.v(TAG, "---=== call LivePlayer::closeInternal asynchronously");
        // closeInternal is queued rather than run here, so it follows any pending init task on the
        // single-thread executor; the audio manager below is stopped at once on the caller's
        // thread.
        executor.execute(() -> LivePlayer.this.closeInternal());

        if (audioManager != null) {
            Log.v(TAG, "---=== stop audio manager");
            audioManager.stop();
            audioManager = null;

        }
    }


    public void enableLogReport(boolean enable) {
        mEnableLogReport = enable;
    }

    /**
     * Returns a fresh array, but its elements are the same preset objects held in the list, so
     * editing them changes the presets.
     */
    public VideoLevelInfo[] getAllVideoLevelInfos() {
        return mVideoLevelInfos.toArray(new VideoLevelInfo[mVideoLevelInfos.size()]);
    }

    /**
     * Null once dispose has cleared the audio manager.
     */
    public Set<AppRTCAudioManager.AudioDevice> getAudioDevice() {
        if (audioManager != null) {
            return audioManager.getAudioDevices();
        }

        return null;
    }

    public int getCameraNum() {
        return mCameraNum;
    }
    public Context getContext() {
        return mAppContext;
    }
    public EglBase.Context getEglBaseCtx() {
        return rootEglBase.getEglBaseContext();
    }
    /**
     * Exposes the static executor that every instance shares.
     */
    public ExecutorService getExecutor() {
        return executor;
    }
    public LocalStream getLocalStream() {
        return mLocalStream;
    }

    /**
     * Created on first call and bound to the main looper, so work posted to it runs on the UI
     * thread.
     */
    public Handler getMainHandler() {
        if (mMainHandler == null){
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }
    public PeerConnectionFactory getPeerConnectionFactory() {
        return peerConnectionFactory;
    }
    public EglBase getRootEglBase() {
        return rootEglBase;
    }
    public AppRTCAudioManager.AudioDevice getSelectedAudioDevice() {
        if (audioManager != null) {
            return audioManager.getSelectedAudioDevice();
        }

        return null;
    }

    public boolean getSimulcastEnabled() {
        return simulcastEnabled;
    }
    public CodecSupported getVideoCodec() {
        return mVideoCodec;
    }
    public int getVideoLevel() {
        return mCurrentVideoLevel;
    }
    /**
     * Example with the four default presets: level 2 returns mobileHD, while -1 or 4 return null.
     */
    public VideoLevelInfo getVideoLevelInfo(int level) {
        return (level >= 0 && level < mVideoLevelInfos.size()) ? mVideoLevelInfos.get(level) : null;
    }

    public void init(){

        // Uses the current acceleration flag; the factory may not be built yet when init returns.
        // The audio manager then starts on the calling thread with a listener tied to this player.
        createPeerConnectionFactoryInternal(mAppContext, mEnableHWAcceleration);

        // AppRTCAudioManager --> LivePlayerAudioManagerListener
        audioManager.start(new LivePlayerAudioManagerListener(this));
    }

    public boolean isAECSupported() {
        return AcousticEchoCanceler.isAvailable();
    }
    public boolean isAGCSupported() {
        return AutomaticGainControl.isAvailable();
    }
    public boolean isAutoMuteRemoteStreamAudio(){
        return mAutoMuteRemoteStreamAudio;
    }
    public boolean isDisposing(){
        return mIsDisposing;
    }
    public boolean isNSSupported() {
        return NoiseSuppressor.isAvailable();
    }
    public boolean isPreviewReady() {
        return mPreviewReady;
    }

    /**
     * Returns 0 when a local stream exists to apply the change, and -1 otherwise.
     */
    public int muteLocalCamera(boolean mute) {
        int ret = -1;

        if (mLocalStream != null) {
            mLocalStream.setVideoEnabled(!mute);
            ret = 0;
        }
        return ret;
    }

    /**
     * Delegates to setAudioEnabled, which does nothing when no local stream exists;
     * setMicrophoneMute goes through the audio manager instead.
     */
    public void muteLocalMic(boolean mute) {
        setAudioEnabled(!mute);
    }

    public void publish(boolean publishAudio, boolean publishVideo, String streamId, SFUSession sfuSession) {
        // Creates the local stream at the current level if needed. On failure the observer gets
        // E11008 and the session is not asked to publish.
        boolean ensureLocalStreamReady = ensureLocalStreamReady(publishAudio, publishVideo);
        if (!ensureLocalStreamReady) {
            livePlayerObserver.error(Errors.E11008);
            Log.e(TAG, "Fatal error: Local Stream not available, cannot publish!");
            return;
        }
        // The stream id is attached to the local stream before the session publishes.
        mLocalStream.setUserId(streamId);
        sfuSession.publish(publishAudio,publishVideo);
    }



    /**
     * Reports are dropped when no reporter is running.
     */
    public void sendPeerStatsLog(Enums.LogReportType type, ArrayList<StatsReport> reports, String tag) {
        if (mPeerStatsReporter != null) {
            mPeerStatsReporter.report(type, reports, tag);
        }
    }

    /**
     * Makes the device both the default and the current selection.
     */
    public void setAudioDevice(AppRTCAudioManager.AudioDevice device) {
        if (audioManager != null) {
            audioManager.setDefaultAudioDevice(device);
            audioManager.selectAudioDevice(device);
        }
    }
    public void setAudioEnabled(boolean enabled) {
        if (mLocalStream != null) {
            mLocalStream.setAudioEnabled(enabled);
        }
    }

    public void setAudioMuteRemoteStreamAudio(boolean automute) {
        mAutoMuteRemoteStreamAudio = automute;
    }

    /**
     * Read by init when factory creation is queued, and by checkCodecSupported; the current codec
     * is not rechecked until setVideoCodec is called.
     */
    public void setEnableHWAcceleration(boolean enable) {
        mEnableHWAcceleration = enable;
    }

    public void setMicrophoneMute(boolean on) {
        if (audioManager != null) {
            audioManager.setMicrophoneMute(on);
        }
    }
    public void setSimulcastEnabled(boolean enable) {
        simulcastEnabled = enable;

        if (simulcastEnabled) {
            Log.w(TAG, "##### Simulcast enabled");
        }
    }
    public void setVideoCodec(CodecSupported codec){
        Log.v(TAG, "want use video codec: " + codec.toString() + ", check whether support it");
        // The stored codec can differ from the argument; for example, H264 may become VP8.
        mVideoCodec = checkCodecSupported(codec);
    }
    public void setVideoLevel(int level) {
        // Not range-checked; an out-of-range level makes getVideoLevelInfo return null and stream
        // creation fall back to 320x240.
        mCurrentVideoLevel = level;
    }

    // 开启共享屏幕采集
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void sharescreen(SFUSession session){
        // The screen stream is created only on the first call; later calls keep the existing one.
        if (mScreenStream == null) {
            mScreenStream = new ScreenStream(this);
        }
    }

    public void startPeerLogReport(PeerStatsReportParams params) {
        // Any running reporter is stopped first, so an empty token leaves no reporter at all
        // rather than the old one.
        if (mPeerStatsReporter != null) {
            mPeerStatsReporter.stop();
            mPeerStatsReporter = null;
        }

        if (params.mToken.isEmpty()) {
            Log.e(TAG, "Not set token, cannot start peer log report module");
            return;
        }

        mPeerStatsReporter = new PeerStatsReporter(params);
        mPeerStatsReporter.start();
    }

    public void startPreview(final VideoPlayer view) {
        Log.v(TAG, "start preview..." + view);

        // Preview is marked not ready until the renderer is attached at the end.
        mPreviewReady = false;
        mRestartPreview = false;
        mPreviewView = view;

        if (mPreviewView != null) {
            mPreviewView.setMirror(mIsFrontCamera);
        }

        // Creates the stream at the current level when none exists; on failure it returns with
        // mPreviewReady still false.
        if (mLocalStream == null) {
            if (!ensureLocalStreamReady(true, true)) {
                Log.e(TAG, "Failed to create local stream!");
                return;
            }

        }

        // Before the player is ready, the view is kept and the request is recorded in
        // mRestartPreview; the stream exists but is not initialised.
        if (!mLivePlayReady) {
            mRestartPreview = true;
            Log.w(TAG, "LivePlayer is not ready, start preview later");
            return;
        }

        // A failed init is reported as E11011, yet the view is still attached and the preview
        // marked ready.
        if (!mLocalStream.init()) {
            Log.e(TAG, "want to start preview but init local stream return false");
            if (livePlayerObserver != null) {
                livePlayerObserver.error(Errors.E11011);
            }
        }

        mLocalStream.updateVideoRenderer(view, true);
        mPreviewReady =  true;
    }

    public void stopPreview() {
        // Stops only the video source; the local stream object is kept.
        if (mLocalStream != null) {
            mLocalStream.stopVideoSource();
        }
    }
    /**
     * Returns 0 when a local stream exists to switch, and -1 otherwise.
     */
    public int switchCamera() {
        int ret = -1;

        if (mLocalStream != null) {
            mLocalStream.switchCamera();
            ret = 0;
        }

        return ret;
    }


    public void toggleAudioSave(boolean on) {
        // Does nothing when no recorder has been assigned.
        if (saveRecordedAudioToFile == null) return;
        if (on) {
            saveRecordedAudioToFile.start();
        } else {
            saveRecordedAudioToFile.stop();
        }
    }
    public void updateVideoLevelInfos(VideoLevelInfo vpi) {
        // Presets are matched by name, ignoring case, and their fields are overwritten in place.
        // An unknown name changes nothing and adds no level. A running capture is not resized
        // here; the new values apply the next time a level is read.
        for (int i = 0; i <  mVideoLevelInfos.size(); i++) {
            VideoLevelInfo localVpi = mVideoLevelInfos.get(i);
            if (localVpi.name.equalsIgnoreCase(vpi.name)) {
                localVpi.width = vpi.width;
                localVpi.height = vpi.height;
                localVpi.maxBitrate = vpi.maxBitrate;
                localVpi.minBitrate = vpi.minBitrate;
                localVpi.maxFramerate = vpi.maxFramerate;
                localVpi.maxAudioBitrate = vpi.maxAudioBitrate;
                Log.i(TAG, "updata video params:[" + vpi.name + ", " +
                        localVpi.width + "x" + localVpi.height + "@" + localVpi.maxFramerate + "fps, " +
                        localVpi.minBitrate +"~" + localVpi.maxBitrate + ", " +
                        localVpi.maxAudioBitrate + "]");
            }
        }
    }

}
