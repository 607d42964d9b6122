/*
 * Declares the abstract engine API: publish, subscribe, preview, mute, camera, server and
 * resolution control, plus nested value types for render surfaces and video resolution.
 * getInstance lazily creates one BJYRtcEngineImpl and keeps only a weak reference to the
 * application context. initEngine is the only concrete lifecycle step, and it records the engine
 * type from its params. The protected observer, adapter and init fields are there for subclasses
 * to use.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.SurfaceView;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.iPlayer.IRenderView;
import com.baijiayun.bjyrtcsdk.VideoPlayer;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.webrtc.RendererCommon;

public abstract class BJYRtcEngine {
    /**
     * callback set
     */
    protected BJYRtcEventObserver mObserver = null;
    /**
     * Holds the application context rather than the caller's context, and only weakly; it is set
     * only while no instance exists yet.
     */
    protected static WeakReference<Context> mContext;
    protected BaseAdapter mEngineAdapter = null;
    /**
     * Engine init status
     */
    protected boolean mInit;

    /**
     * Stays BJY_ENGINE_TYPE_BJY until initEngine reads "engine_type".
     */
    private BJYRtcCommon.BJYEngineType mEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY;

    /**
     * The first call needs a non-null ctx; after the instance exists, ctx is ignored and the
     * stored context is not updated. The second null check inside the lock stops two first callers
     * from each creating an instance.
     */
    public static BJYRtcEngineImpl getInstance(Context ctx) {
        if (mInstance == null) {
            synchronized (BJYRtcEngineImpl.class) {
                //save app context to avoid memory leak
                mContext = new WeakReference<Context>(ctx.getApplicationContext());
                if (mInstance == null) {
                    mInstance = new BJYRtcEngineImpl();
                }
            }
        }
        return mInstance;
    }

    public BJYRtcCommon.BJYEngineType getEngineType() {
        return mEngineType;
    }

    /**
     * Declared as the concrete subclass so getInstance can return it without a cast.
     */
    private static BJYRtcEngineImpl mInstance;

    public abstract boolean checkH264VideoCodecSupported();

    public abstract BJYVideoCanvas createVideoCanvas();

    /**
     * Release Rtc Engine
     */
    public abstract void dispose();

    public abstract void enableLogReport(boolean enable);

    public abstract int enableMultiStreamMode(boolean enable);

    /**
     * enable Speaker phone
     * @param enable
     * @return
     */
    public abstract int enableSpeakerphone(boolean enable);

    public abstract String getMediaServers();

    public abstract boolean getRemoteStreamStatus(String ID, int nStreamType);

    public abstract String getSdkVersion();

    /**
     * 获取视频分辨率
     * @return
     */
    public abstract BJYVideoResolution getVideoResolution();

    /**
     * An empty map returns false and leaves the type unchanged. Otherwise "engine_type" is cast
     * directly: a missing key sets mEngineType to null and still returns true, and a value of
     * another type throws ClassCastException.
     */
    public boolean initEngine(Map<String, Object> commonParam) {
        //Engine Type
        //check specific sdk parameter
        if(commonParam.isEmpty()) return false;
        mEngineType = (BJYRtcCommon.BJYEngineType) commonParam.get("engine_type");

        return true;
    }

    public abstract boolean isAudioAttached();

    public abstract boolean isFrontCamera();

    public abstract boolean isPublished();

    public abstract boolean isVideoAttached();

    public abstract int joinRoom(Map<String, Object> param);

    /**
     * 静音所有远端音频
     * @param muted true：静音；false：取消静音
     */
    public abstract void muteAllRemoteAudio(boolean muted);

    /**
     * 静音所有远端视频
     * @param muted true：静音；false：取消静音
     */
    public abstract void muteAllRemoteVideo(boolean muted);

    /**
     * 禁止摄像头，在进行视频推流时用
     * @param mute
     */
    public abstract int muteLocalCamera(boolean mute);

    public abstract int muteLocalMic(boolean mute);

    public abstract void muteRemoteAudio(String ID, boolean bMute, int nSessionType);

    public abstract void muteRemoteVideo(String ID, boolean bMute, int nSessionType);

    public abstract void play(String ID, BJYRtcEngine.BJYVideoCanvas bjyVideoCanvas, int nSessionType);

    public abstract void playAV(String source, String target, boolean enableAudio, boolean enableVideo, IRenderView renderView, int sessionType);

    public abstract void playAVClose(String streamId, int nSessionType);

    /**
     * 开始推流
     * @param bEnableMic 是否开启麦克风
     * @param bEnableCamera 是否开启摄像头，只有连接后才有意义
     */
    public abstract void publish(boolean bEnableMic, boolean bEnableCamera);

    /**
     * 快照
     * @param absFilePath
     * @param nSessionType
     */
    public abstract void saveScreenshot(String absFilePath, int nSessionType);

    /**
     * 设置播放选项
     * @param mode
     */
    public abstract void setDisplayMode(int mode);

    /**
     * callback Observer
     * @param observer
     */
    public abstract void setRtcEngineObserver(BJYRtcEventObserver observer);

    /**
     * 设置视频分辨率，建议在开始推流之前设置
     * @param nResolutionLevel 分辨率等级
     */
    public abstract void setVideoResolution(int nResolutionLevel);

    /**
     * 开启预览
     * @param bjyVideoCanvas
     */
    public abstract void startPreview(BJYVideoCanvas bjyVideoCanvas);

    /**
     * 停止预览
     */
    public abstract void stopPreview();

    /**
     * 订阅
     * @param ID uid
     * @param bSubscribeAudio suber audio
     * @param bSubscribeVideo subscribe video
     */
    public abstract void subscribe(String ID, boolean bSubscribeAudio, boolean bSubscribeVideo, int nSessionType);

    /**
     * 切换相机
     * @return 0：成功；-1：失败
     */
    public abstract int switchCamera();

    /**
     * 重连前，切换媒体服务器地址，必须在开始推流之前设置
     */
    public abstract void switchMediaServer(String connectServer);

    /**
     * 取消屏蔽某个远端视频
     * @param ID uid
     * @param bjyVideoCanvas
     * @param nSessionType see `BJYSessionType`
     */
    public abstract void unmuteRemoteVideo(String ID, BJYVideoCanvas bjyVideoCanvas, int nSessionType);

    /**
     * 终止推流
     */
    public abstract void unpublish();

    /**
     * 反订阅
     * @param ID uid
     * @param nSessionType see `BJYSessionType`
     */
    public abstract void unsubscribe(String ID, int nSessionType);

    /**
     * render data structure
     *
     */
    public static class BJYVideoCanvas {
        /**
         * Stays null until setRenderMode runs with both views set; AgoraAdapter.play then treats
         * the canvas as not Fill.
         */
        private BJYRtcCommon.BJYRtcRenderMode renderMode;
        protected SurfaceView mSurfaceView;
        protected View mCanvas;
        private boolean enableFixedSize = false;

        /**
         * Only a VideoPlayer surface is released and dropped; any other SurfaceView stays in
         * mSurfaceView, although mCanvas is always cleared.
         */
        public void dispose() {
            if (mSurfaceView != null) {
                if (mSurfaceView instanceof VideoPlayer) {
                    ((VideoPlayer) mSurfaceView).release();
                    mSurfaceView = null;
                }
            }
            mCanvas = null;
        }

        @Nullable
        public View getCanvas() {
            return mCanvas;
        }

        public BJYRtcCommon.BJYRtcRenderMode getRenderMode() {
            return renderMode;
        }

        public SurfaceView getSurfaceView() {
            return mSurfaceView;
        }

        /**
         * Only setRenderMode reads this flag, so it must be set before setRenderMode is called to
         * take effect.
         */
        protected void setEnableHardwareScaler(boolean enable) {
            this.enableFixedSize = enable;
        }

        /**
         * If either view is null, the call is ignored and the mode is not stored. Fit maps to
         * SCALE_ASPECT_FIT and every other mode maps to SCALE_ASPECT_BALANCED, but only a
         * VideoPlayer surface receives the scaling settings.
         */
        public void setRenderMode(BJYRtcCommon.BJYRtcRenderMode renderMode) {
            if (mCanvas != null && mSurfaceView != null) {
                this.renderMode = renderMode;
                final RendererCommon.ScalingType scalingType = renderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit
                        ? RendererCommon.ScalingType.SCALE_ASPECT_FIT
                        : RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
                if (mSurfaceView instanceof VideoPlayer) {
                    ((VideoPlayer) mSurfaceView).setEnableHardwareScaler(enableFixedSize);
                    ((VideoPlayer) mSurfaceView).setScalingType(scalingType);
                }
            }
        }

    }

    /**
     * 视频分辨率
     *
     */
    public static class BJYVideoResolution {
        /**
         * 视频宽
         */
        public int width = 0;

        /**
         * 视频高
         */
        public int height = 0;

        /**
         * Leaves both dimensions at 0, which means no resolution has been set.
         */
        public BJYVideoResolution() {
        }

        public BJYVideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

}
