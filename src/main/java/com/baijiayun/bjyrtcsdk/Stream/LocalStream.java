/*
 * Builds and manages a local camera-and-microphone media stream on top of WebRTC. init drives
 * creation: it picks a Camera2 or Camera1 enumerator and creates a capturer for the requested
 * facing. It then collects, dedups and sorts that camera's formats, starts capture at the closest
 * supported size, and wraps the video and audio sources in a local media stream. The state field
 * moves from INIT to CREATING to CREATED, and dispose sets CLOSED so a later init rebuilds
 * everything; in CREATED, init only recreates a dead media stream and restarts capture.
 * startVideoSource, stopVideoSource and switchCamera post their work to the player's executor,
 * while changeCapture and dispose run on the caller's thread.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.webrtc.AudioSource;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Capturer;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.MediaConstraints;
import org.webrtc.Size;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

/**
 * BJYLocalStream is local stream, the stream data from local camera/microphone, used to publish to stream server
 */
public class LocalStream extends AbstractStream {
    private static final String TAG = "bjyrtc-BJYLocalStream";
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";

    /**
     * Track IDs given to the peer connection factory when creating the video and audio tracks of
     * the local stream.
     */
    private static final String VIDEO_TRACK_ID = "RTCatVideo";
    private static final String AUDIO_TRACK_ID = "RTCatAudio";

    private static final int VIDEO_FPS_DEFAULT = 15;
    /**
     * Upper bounds used by removeToBig to drop formats larger than 1920x1080 in either dimension.
     */
    private static final int MAX_VIDEO_WIDTH = 1920;
    private static final int MAX_VIDEO_HEIGHT = 1080;

    private VideoSource mVideoSource;
    private AudioSource mAudioSource;
    // Local media video capture object
    private VideoCapturer mVideoCapture;
    /**
     * Created lazily by getCameraCount or initLocalStreamInternal; dispose clears it so the next
     * initialization chooses the camera API again.
     */
    CameraEnumerator mCameraEnumerator;

    /**
     * Formats reported by the selected camera, deduplicated and sorted by area;
     * getSupportedFormats returns this same list object.
     */
    private Vector<LivePlayer.RTCCaptureFormat> formatList = new FormatList(this);
    /**
     * Sizes copied from formatList in sorted order; used to find the closest supported size
     * whenever capture starts.
     */
    private List<Size> cameraSize = new ArrayList<>(); // 本机摄像头支持的分辨率列表
    // Requested capture parameters
    private int mFps;
    private int mWidth;
    private int mHeight;
    private Enums.CameraFacing mFacing;

    private SurfaceTextureHelper surfaceTextureHelper;

    /**
     * Set when startCapture has been issued and cleared on stop or dispose; isVideoCapturing
     * combines it with the media stream's liveness.
     */
    private boolean mIsVideoCapturing = false;


    /**
     * Tears down in dependency order. The observer is dropped first so no callbacks follow, and
     * the capturer is stopped and disposed before its video source. The surface texture helper it
     * was initialized with goes last. An interrupted stopCapture is only printed and disposal
     * continues. Ending in CLOSED lets a later init rebuild the stream.
     */
    @Override
    public void dispose() {
        observer = null;
        mCameraEnumerator = null;
        if (mAudioSource != null) {
            mAudioSource.dispose();
            mAudioSource = null;
            Log.v(TAG, "--== Audio source dispose done");
        }
        if (mVideoSource != null) {
            if (mVideoCapture != null) {
                try {
                    Log.v(TAG, "--== StopCapture");
                    mVideoCapture.stopCapture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mIsVideoCapturing = false;
                mVideoCapture.dispose();
                mVideoCapture = null;
            }
            setMediaStreamAlive(false);
            mVideoSource.dispose();
            mVideoSource = null;
            Log.v(TAG, "--== Video source dispose done");
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }

        mState = STREAM_STATE.CLOSED;
        Log.v(TAG, "--== Dispose local stream done");
    }

    /**
     * Lifecycle state: INIT until init runs, CREATING during setup, CREATED on success, CLOSED
     * after dispose.
     */
    private STREAM_STATE mState = STREAM_STATE.INIT;

    /**
     * True only when capture was started and the inherited media stream is still alive, so after
     * unpublished it reports false even while the camera keeps running.
     */
    public boolean isVideoCapturing() {
        return mIsVideoCapturing && isMediaStreamAlive();
    }

    /**
     * Only records the requested capture parameters; no camera or WebRTC object is made until
     * init. The base class gets a null media stream because ensureLocalMediaStreamReady creates it
     * later.
     */
    public LocalStream(LivePlayer livePlayer, boolean enableAudio, boolean enableVideo, int fps, int width, int height, Enums.CameraFacing facing) {
        super(livePlayer, null);
        mFps = fps;
        mWidth = width;
        mHeight = height;
        mFacing = facing;
        Log.v(TAG, "ctor" + Util.getThreadInfo());
        Log.i(TAG, "Initial camera params: " + mWidth + "x" + mHeight + "," + mFps + "fps, facing:" + mFacing);
    }

    /**
     * Prefers the Camera2 API when the context supports it; otherwise uses Camera1 with WebRTC's
     * capture-to-texture flag set.
     */
    private void createCameraEnumeratorInternal() {
        if (Camera2Enumerator.isSupported(mLivePlayer.getContext())) {
            mCameraEnumerator = new Camera2Enumerator(mLivePlayer.getContext());
            Log.i(TAG, "Support Camera2 API.");
        } else {
            mCameraEnumerator = new Camera1Enumerator(true);
            Log.i(TAG, "Does not support Camera2 API, use Camera1 instead");
        }
    }

    /**
     * Order matters: createCameraCapturer fills formatList, which is then deduplicated and sorted
     * before formatCameraSize copies its sizes. As a result cameraSize ends up ordered from
     * smallest to largest area.
     */
    private VideoCapturer createVideoCaptureInternal() {
        mVideoCapture = createCameraCapturer(mCameraEnumerator);
        removeRepeat();
        sortFormatList();
        formatCameraSize(formatList);
        return mVideoCapture;
    }

    /**
     * Picks the camera matching mFacing, creates its capturer with a CameraEventsHandler and
     * appends that camera's formats to formatList. Callers must ensure at least one device exists,
     * since deviceNames[0] is read as the fallback.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        String newDevice = null;

        // 获取支持的摄像头，设置为需要获取到的摄像头
        if (deviceNames.length > 1) {
            // Facing is matched only when more than one camera exists, and the first device with
            // the requested facing wins.
            for (String deviceName : deviceNames) {
                if (mFacing == Enums.CameraFacing.FRONT) {
                    if (enumerator.isFrontFacing(deviceName)) {
                        newDevice = deviceName;
                        break;
                    }
                } else if (mFacing == Enums.CameraFacing.BACK) {
                    if (enumerator.isBackFacing(deviceName)) {
                        newDevice = deviceName;
                        break;
                    }
                }
            }
        }
        // Reached with a single camera or no facing match; for example, BACK requested on a device
        // with only a front camera gives the first listed device.
        if (newDevice == null) {
            // 如果没有拿到摄像头，则拿到default摄像头
            newDevice = deviceNames[0];
        }
        Log.i(TAG, "Using camera: " + newDevice);
        CameraVideoCapturer videoCapturer = enumerator.createCapturer(newDevice, new CameraEventsHandler(this));

        // Formats are appended to the existing list; removeRepeat later drops repeated sizes.
        List<CameraEnumerationAndroid.CaptureFormat> formatList2 = enumerator.getSupportedFormats(newDevice);
        for (CameraEnumerationAndroid.CaptureFormat f : formatList2) {
            Log.i(TAG, "Found supported formats: " + f.toString());
            formatList.add(new LivePlayer.RTCCaptureFormat(f));
        }

        if (videoCapturer instanceof Camera2Capturer) {
            Log.i(TAG, "Create new camera 2 capturer");
            ((Camera2Capturer) videoCapturer).setCaptureRequestType(1);
        }
        return videoCapturer;
    }

    /**
     * Returns the internal list itself rather than a copy, so callers see later changes and can
     * alter it.
     */
    public List<LivePlayer.RTCCaptureFormat> getSupportedFormats() {
        return formatList;
    }

    /**
     * Synchronized, and starts by closing any previous media stream, so repeated calls replace
     * streams rather than stack them. Returns false only when the factory is missing or stream
     * creation yields null. A track that fails to be created or added still leaves the result
     * true. Tracks are built from whatever mVideoSource and mAudioSource currently hold, so the
     * sources must exist first.
     */
    private synchronized boolean ensureLocalMediaStreamReady() {
        closeMediaStream();
        if (mLivePlayer != null && mLivePlayer.getPeerConnectionFactory() != null) {
            mMediaStream = mLivePlayer.getPeerConnectionFactory().createLocalMediaStream("ARDAMS");
        } else {
            Log.w(TAG, "LivePlayer or PeerConnectionFactory is null, cannot create media stream etc.");
            return false;
        }
        // The stream is marked alive before any track is added, so isMediaStreamAlive is true even
        // if neither track attaches.
        if (mMediaStream != null) {
            //set media stream alive
            setMediaStreamAlive(true);

            // create video track
            mVideoTrack = mLivePlayer.getPeerConnectionFactory().createVideoTrack(VIDEO_TRACK_ID, mVideoSource);
            if (mVideoTrack != null) {
                mVideoTrack.setEnabled(true);
                if (mMediaStream.addTrack(mVideoTrack)) {
                    Log.v(TAG, "Local MediaStream success to add VideoTrack.");
                }
            }

            // create audio track
            mAudioTrack = mLivePlayer.getPeerConnectionFactory().createAudioTrack(AUDIO_TRACK_ID, mAudioSource);
            if (mAudioTrack != null) {
                mAudioTrack.setEnabled(true);
                if (mMediaStream.addTrack(mAudioTrack)) {
                    Log.v(TAG, "Local MediaStream success to add AudioTrack.");
                }
            }
            return true;
        }
        return false;
    }

    // 格式化摄像头可用分辨率
    private List<Size> formatCameraSize(Vector<LivePlayer.RTCCaptureFormat> formatList) {
        // Copies each format's width and height into a new Size appended to cameraSize. A null
        // list leaves cameraSize unchanged, and the shared list is returned either way.
        if (formatList != null) {
            for (int i = 0; i < formatList.size(); i++) {
                Size size = new Size(0, 0);
                LivePlayer.RTCCaptureFormat f = formatList.get(i);
                size.width = f.width;
                size.height = f.height;
                Log.v(TAG, "Camera size: [" + size.width + "x" + size.height + "], framerate range:[" + f.framerate.min + "~" + f.framerate.max + "]");
                cameraSize.add(size);
            }
        }
        return cameraSize;
    }

    /**
     * Creates the enumerator lazily, so the camera count can be read before init.
     */
    private int getCameraCount() {
        if (mCameraEnumerator == null) {
            createCameraEnumeratorInternal();
        }
        return mCameraEnumerator.getDeviceNames().length;
    }

    /**
     * Sets up video first, then audio, then the media stream. A missing camera reports E11004, and
     * a null capturer or factory returns false before any audio setup. Any other exception in the
     * video block is only printed and setup continues, so the stream can end up with video that
     * never started.
     */
    private boolean initLocalStreamInternal() {
        boolean ret = true;
        Log.v(TAG, "LocalStream initLocalStreamInternal in");
        if (mCameraEnumerator == null) {
            createCameraEnumeratorInternal();
        }
        if (mCameraEnumerator.getDeviceNames().length == 0) {
            Log.e(TAG, "##### Not found camera, cannot initialize local stream");
            reportError(Errors.E11004);
            return false;
        }

        // Create video getCapture
        try {
            mVideoCapture = createVideoCaptureInternal();
            if (mVideoCapture == null) {
                Log.e(TAG, "##### Failed to create video capture!");
                return false;
            }

            if (mLivePlayer.getPeerConnectionFactory() == null) {
                Log.e(TAG, "Null peer connection factory, cannot initialize local stream");
                return false;
            }

            // The capturer delivers frames on this helper's thread using the player's EGL context
            // and pushes them into the video source's capturer observer.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", mLivePlayer.getEglBaseCtx());
            mVideoSource = mLivePlayer.getPeerConnectionFactory().createVideoSource(mVideoCapture.isScreencast());
            mVideoCapture.initialize(surfaceTextureHelper, mLivePlayer.getContext(), mVideoSource.getCapturerObserver());

            Log.v(TAG, "initLocalStreamInternal, want capture format:[" + mWidth + "x" + mHeight + "," + mFps + "]");
            // A zero width or height skips the lookup and passes the raw values to startCapture.
            // Otherwise the nearest size from cameraSize is used; for example, a 1280x720 request
            // on a camera lacking it gets the closest listed size.
            Size size = new Size(mWidth, mHeight);
            if (cameraSize != null) {
                if (mWidth != 0 && mHeight != 0) {
                    size = CameraEnumerationAndroid.getClosestSupportedSize(cameraSize, mWidth, mHeight);
                }
            }
            Log.v(TAG, "initLocalStreamInternal, startCapture with [" + size.width + "x" + size.height + "," + mFps + "]");

            mVideoCapture.startCapture(size.width, size.height, mFps);
            mIsVideoCapturing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Create audio getCapture
        MediaConstraints audioConstraints = new MediaConstraints();
        // Echo cancellation and noise suppression are requested as mandatory constraints on the
        // audio source.
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "true"));

        mAudioSource = mLivePlayer.getPeerConnectionFactory().createAudioSource(audioConstraints);
        // On success the state becomes CREATED and the observer is told through played(). On
        // failure the caller, init, resets the state to INIT.
        if (!ensureLocalMediaStreamReady()) {
            Log.e(TAG, "ensureLocalMediaStreamReady return false");
            ret = false;
        } else {
            mState = STREAM_STATE.CREATED;
            if (observer != null) {
                observer.played();
            }
        }
        return ret;
    }


    /**
     * In CREATED it reuses the sources, rebuilds the media stream only if it is dead (for example
     * after unpublished), then restarts capture and enables audio. In INIT or CLOSED it runs full
     * setup and reverts to INIT on failure, so a later call retries. In CREATING it does nothing
     * and returns true.
     */
    public boolean init() {
        Log.v(TAG, "Current LocalStream state: " + mState);
        if (mState == STREAM_STATE.CREATED) {
            //state is already created, reuse current
            Log.w(TAG, "### Local Stream has been created, ensure MediaStream alive and start video capture");
            if (!isMediaStreamAlive()) {
                Log.w(TAG, "### Local stream MediaStream not alive, create it.");
                if (!ensureLocalMediaStreamReady()) {
                    Log.e(TAG, "ensureLocalMediaStreamReady return false");
                    return false;
                }
            }
            startVideoSource();
            setAudioEnabled(true);
        } else if (mState == STREAM_STATE.INIT || mState == STREAM_STATE.CLOSED) {
            Log.v(TAG, "Local stream has not been created, create it");
            mState = STREAM_STATE.CREATING;
            if (!initLocalStreamInternal()) {
                mState = STREAM_STATE.INIT;
                return false;

            }
        }
        return true;
    }

    /**
     * Change the capture format of the current local stream.
     *
     * @param width  capture width
     * @param height capture height
     * @param fps    capture frame rate
     */
    public void changeCapture(final int width, final int height, final int fps) {
        // Ignored before a capturer exists. The stored values change only after
        // changeCaptureFormat returns.
        if (mVideoCapture != null) {
            mVideoCapture.changeCaptureFormat(width, height, fps);
            mWidth = width;
            mHeight = height;
            mFps = fps;
        }
    }

    /**
     * Runs on the player's executor. Does nothing if capture is already running or no video source
     * exists. Otherwise it restarts capture with the latest stored format, using the same
     * closest-size rule as initLocalStreamInternal.
     */
    public void startVideoSource() {
        mLivePlayer.getExecutor().execute(() -> {
            Log.v(TAG, "### startVideoSource in, is_capturing:" + mIsVideoCapturing);
            if (!mIsVideoCapturing && mVideoSource != null) {
                Size size = new Size(mWidth, mHeight);
                if (cameraSize != null) {
                    if (mWidth != 0 && mHeight != 0) {
                        size = CameraEnumerationAndroid.getClosestSupportedSize(cameraSize, mWidth, mHeight);
                    }
                }
                Log.v(TAG, "startVideoSource()::StartVideoCapture(), startCapture with [" + size.width + "x" + size.height + "," + mFps + "]");
                if (mVideoCapture != null) {
                    mVideoCapture.startCapture(size.width, size.height, mFps);
                }
                mIsVideoCapturing = true;
            }
        });
    }

    /**
     * Runs on the player's executor. An interrupted stopCapture is rethrown as a RuntimeException
     * on that thread instead of reaching the caller.
     */
    public void stopVideoSource() {
        mLivePlayer.getExecutor().execute(() -> {
            if(mVideoSource != null) {
        try {
                Log.v(TAG, "stopVideoSource()::stopCapture()");
                if(mVideoCapture != null) {
                    mVideoCapture.stopCapture();
                }
                mIsVideoCapturing = false;
        } catch(InterruptedException e){
                throw new RuntimeException(e);
         }
            }
        });
    }

    /**
     * Replaces any earlier observer, since only one is held; dispose clears it.
     */
    public void addObserver(final LocalStreamObserver obs) {
        LocalStream.this.observer = obs;
    }

    /**
     * Called on the executor by SwitchCameraTask. It needs more than one camera and a camera
     * capturer; otherwise the request is silently ignored. The outcome goes to a
     * CameraSwitchHandler built with this stream.
     */
    final void switchCameraInternal() {
        if (getCameraCount() > 1 && mVideoCapture != null) {
            if (mVideoCapture instanceof CameraVideoCapturer) {
                CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) mVideoCapture;
                cameraVideoCapturer.switchCamera(new CameraSwitchHandler(this));
            }
        }
    }

    /**
     * Returns at once; the switch happens later on the player's executor.
     */
    public void switchCamera() {
        mLivePlayer.getExecutor().execute(new SwitchCameraTask(this));
    }


    /**
     * Drops the stream and track references and marks the stream dead, without disposing the
     * sources or the capturer. The next init, in CREATED state, therefore rebuilds the media
     * stream from the existing sources.
     */
    public void unpublished() {
        mMediaStream = null;
        mVideoTrack = null;
        mAudioTrack = null;
        setMediaStreamAlive(false);
    }

    // 移除相同的分辨率尺寸
    private void removeRepeat() {
        // Keeps the first occurrence of each size and drops later ones, treating a rotated size as
        // equal; for example, 480x640 listed after 640x480 is removed. Each removal restarts the
        // whole scan through recursion.
        for (int i = 0; i < formatList.size(); i++) {
            int j = i + 1;
            while (j < formatList.size()) {
                if (formatList.get(i).width == formatList.get(j).width && formatList.get(i).height == formatList.get(j).height
                        || formatList.get(i).width == formatList.get(j).height && formatList.get(i).height == formatList.get(j).width) {
                    formatList.remove(j);
                    removeRepeat();
                }
                j++;
            }
        }
    }

    /**
     * Removes formats wider than 1920 or taller than 1080; for example, 3840x2160 is removed while
     * 1920x1080 stays. Each removal restarts the scan through recursion.
     */
    private void removeToBig() {
        for (int i = 0; i < formatList.size(); i++) {
            if (formatList.get(i).width > MAX_VIDEO_WIDTH || formatList.get(i).height > MAX_VIDEO_HEIGHT) {
                formatList.remove(i);
                removeToBig();
            }
        }
    }

    //sort the format list, from small to big
    private void sortFormatList() {
        // Exchange sort by pixel area, so slot i ends up holding the smallest area among itself
        // and later entries. For example, 1280x720 (921600) found before 640x480 (307200) gets
        // swapped behind it.
        for (int i = 0; i < formatList.size(); i++) {
            int j = i + 1;
            while (j < formatList.size()) {
                if ((formatList.get(i).width * formatList.get(i).height) > (formatList.get(j).width * formatList.get(j).height)) {
                    LivePlayer.RTCCaptureFormat temp = formatList.get(i);
                    formatList.set(i, formatList.get(j));
                    formatList.set(j, temp);
                }
                j++;
            }
        }
    }
}
