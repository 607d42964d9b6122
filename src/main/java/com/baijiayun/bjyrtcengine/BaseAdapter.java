/*
 * Keeps the shared state of an RTC engine adapter and runs the players that pull remote audio and
 * video from a URL. playAV makes one bjyMediaPlayer per uid and keeps it in mediaPlayerList. It
 * also saves that player's parameters in mAVParams so the stream can be played again later.
 * playAVClose and release dispose players and drop their entries. When a player reports an error,
 * PlayerEventListener schedules StreamRestartTask, which calls stopOrRestartAvStream first to
 * dispose and mark the stream and then to rebuild its view and call playAV from the saved
 * parameters. Subclasses supply the engine-specific preview, publish, subscribe and room
 * operations.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.iPlayer.IRenderView;
import com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView;
import com.baijiayun.bjyrtcengine.iPlayer.bjyMediaPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseAdapter {

    private static final String TAG = "bjyrtc-BaseAdapter";
    /**
     * Static, so one value is shared by every adapter instance; setVideoLevel writes it here.
     */
    public static int mVideoLevel = 0;
    protected BJYRtcEventObserver mRtcEventObserver;
    protected Context mContext;
    protected String mLocalUserId;
    protected String mToken;
    protected BJYRtcEngine.BJYVideoResolution videoResolution;
    protected boolean bFrontCamera;
    protected boolean isAudioAttached;
    protected boolean isVideoAttached;
    protected boolean mSelfPublished;
    protected int mDisplayMode;

    /**
     * Keyed by uid; a ConcurrentHashMap, unlike mAVParams, which is a plain HashMap.
     */
    private ConcurrentHashMap<String, bjyMediaPlayer> mediaPlayerList;
    /**
     * Keyed by uid like mediaPlayerList, but an entry stays here after stopOrRestartAvStream
     * disposes its player, so the stream can be replayed from it.
     */
    private HashMap<String, bjyMediaPlayer.AVParameters> mAVParams;
    protected String mUserNumber;

    /**
     * Starts with the front camera, nothing attached or published, display mode 0, empty ids and
     * token, a 0x0 resolution and no observer.
     */
    protected BaseAdapter(Context context){
        mDisplayMode = 0;
        mSelfPublished = false;
        bFrontCamera = true;
        isVideoAttached = false;
        isAudioAttached = false;
        mToken = "";
        mLocalUserId = "";
        mRtcEventObserver = null;
        videoResolution = new BJYRtcEngine.BJYVideoResolution(0,0);
        mediaPlayerList = new ConcurrentHashMap<>();
        mAVParams = new HashMap<>();
        mUserNumber = "";

        this.mContext = context;
    }

    abstract public boolean initEngine(final Map<String, Object> params);
    abstract public boolean isH264VideoCodecSupported();

    // 启动预览
    public abstract void startPreview(BJYRtcEngine.BJYVideoCanvas videoCanvas);
    public abstract void setRtcEngineObserver(BJYRtcEventObserver observer);
    public abstract boolean isVideoAttached();
    public abstract int switchCamera();
    public boolean isFrontCamera(){
        return this.bFrontCamera;
    }
    public boolean isAudioAttached(){
        return this.isAudioAttached;
    }
    public BJYRtcEngine.BJYVideoResolution getVideoResolution(){
        return this.videoResolution;
    }

    public abstract void stopPreview(); // 停止预览
    public abstract void publish(final boolean audio, final  boolean video); // 发布流
    public abstract void unpublish(); // 取消发布流

    public void setPublished(boolean published) {
        this.mSelfPublished = published;
    }

    public boolean isPublished() {
        return this.mSelfPublished;
    }

    public void setDisplayMode(int displayMode) {
        this.mDisplayMode = displayMode;
    }

    public abstract void subscribe(final String uid, final boolean audio, final  boolean video, final int sessType); // 拉流
    public abstract void unsubscribe(final String uid, final int sessType); // 取消拉流
    public abstract boolean getRemoteStreamStatus(String uid, int sessType);

    public  abstract int joinRoom(final Map<String, Object> params); // 加入房间
    public abstract void dispose(); // 销毁SDK
    public abstract int enableSpeakerphone(final boolean enabled); // 本地扬声器是否打开
    public abstract int muteLocalCamera(final boolean bMuted);
    public abstract int muteLocalMic(final boolean bMuted);
    public abstract void muteRemoteAudio(final String uid, final boolean bMuted, int mstype);
    public abstract void muteRemoteVideo(final String uid, final boolean bMuted, int mstype);
    public abstract void muteAllRemoteAudio(final boolean bMuted);
    public abstract void muteAllRemoteVideo(final boolean bMuted);
    public abstract void play(String uid, BJYRtcEngine.BJYVideoCanvas videoCanvas, int sessType); // 渲染
    @Deprecated
    public abstract void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas videoCanvas, int sessType);
    public abstract boolean switchMediaServer(String mediaServer); // 切换节点
    public abstract BJYRtcEngine.BJYVideoCanvas createVideoCanvas();
    public abstract int enableMultiStreamMode(final boolean enable);
    public abstract void changeVideoResolutionByLevel(int width);
    public abstract void saveScreenshot(String requestId, int streamType);
    public abstract String getSdkVersion();
    public abstract String getMediaServers();
    public void enableLogReport(boolean enable){}

    /**
     * Writes the static field, so the level changes for every adapter, not just this one.
     */
    public void setVideoLevel(int level) {
        BaseAdapter.mVideoLevel = level;
    }

    public abstract void phoneStateChanged(boolean bPaused);

    /**
     * Drops the saved parameters as well as the player, so a stream closed here is never replayed
     * by stopOrRestartAvStream. With no players at all, only the parameters for uid are removed.
     */
    public void playAVClose(String uid,int sessionType) {
        Log.i(TAG, "playAVClose, uid=" + uid + ", sessionType=" + sessionType + ", player size=" + mediaPlayerList.size());
        if (mediaPlayerList.isEmpty()) {
            mAVParams.remove(uid);
            return;
        }
        bjyMediaPlayer mediaPlayer = mediaPlayerList.get(uid);
        if(mediaPlayer != null) {
            mediaPlayer.dispose();
            mediaPlayerList.remove(uid);
            Log.d(TAG, "remove mediaPlayerList key="+uid);
        }
        mediaPlayerList.remove(uid);
        mAVParams.remove(uid);
    }

    /**
     * Disposes every player and empties both maps; when no player exists, mAVParams is left as it
     * is.
     */
    protected void release() {
        if (mediaPlayerList.size() > 0) {
            for (bjyMediaPlayer mediaPlayer : mediaPlayerList.values()) {
                mediaPlayer.dispose();
            }
            mediaPlayerList.clear();
            mAVParams.clear();
        }
    }

    /**
     * With isRelease true, disposes each matching player and marks its parameters isAutoClose;
     * with false, replays only the entries that were marked. A null or empty uid matches every
     * entry, and matching ignores case, so uid "User1" also selects key "user1". A key with
     * parameters but no player is not marked, so a later restart pass skips it.
     */
    protected void stopOrRestartAvStream(boolean isRelease, String uid) {

        Log.i(TAG, "stopOrRestartAvStream, stop:" + isRelease + ", uid:" + uid  +", av params size:" + mAVParams.size());
        for (final String targetId : mAVParams.keySet()) {
            if (uid == null || uid.isEmpty() || targetId.compareToIgnoreCase(uid) == 0) {
                if (isRelease) {
                    bjyMediaPlayer mediaPlayer = mediaPlayerList.get(targetId);
                    if(mediaPlayer != null) {
                        Log.w(TAG, "Dispose bjy media player[uid=" + targetId +  "] automatically");
                        mediaPlayer.dispose();
                        mediaPlayerList.remove(targetId);
                        // This flag is the only thing the restart pass checks to decide whether to
                        // replay.
                        mAVParams.get(targetId).isAutoClose = true;
                    }
                }
                else {
                    if (mAVParams.get(targetId).isAutoClose == true) {
                        Log.w(TAG, "Replay bjy media player[uid=" + targetId +  "] automatically");
                        mAVParams.get(targetId).isAutoClose = false;
                        // The cast holds because playAV stores the view as a SurfaceRenderView.
                        SurfaceView sv = (SurfaceView) mAVParams.get(targetId).view;
                        if (sv != null) {
                            Log.i(TAG, "remove old surface view from parent");
                            // A new SurfaceRenderView replaces the old one and is appended at the
                            // end of the same parent. If the old view has no parent, it is reused
                            // as it is.
                            ViewGroup parent = (ViewGroup) sv.getParent();
                            if (parent != null) {
                                parent.removeView(sv);
                                Log.i(TAG, "create a new surface view");
                                mAVParams.get(targetId).view = new SurfaceRenderView(mContext);
                                parent.addView(mAVParams.get(targetId).view);
                            }
                            // The release pass already removed this uid's player, so playAV builds
                            // a new one and puts fresh parameters under the same key, with
                            // isAutoClose false.
                            playAV(mAVParams.get(targetId));
                        } else {
                            Log.e(TAG, "Surface view disappeared, cannot play automatically");
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty url, or both audio and video off, reports INVALID_PARAMS to the observer and
     * plays nothing. If a player for uid is still CREATING, it only gets the new view. Any other
     * existing player is disposed and replaced. If init fails, nothing is stored for uid, so no
     * later restart can find this stream.
     */
    public void playAV(String uid, String url, boolean a, boolean v, IRenderView view, int sessionType) {
        Log.i(TAG, "playAV, uid=" + uid + ", url=" + url + ", a=" + a + ", v=" + v + ", sessionType=" + sessionType + ", canvas=" + view);
        if (url == null || url.isEmpty() || (a == false && v == false)) {
            BJYRtcEventObserver observer = mRtcEventObserver;
            if(observer != null) {
                observer.onOccurError(BJYRtcErrors.INVALID_PARAMS);
            }
            return;
        }

        if(mediaPlayerList.containsKey(uid)) {
            bjyMediaPlayer mediaPlayer = mediaPlayerList.get(uid);
            Log.w(TAG, "Exist player, current state="+mediaPlayer.getState());
            if (mediaPlayer.getState() == bjyMediaPlayer.PLAYER_STATE.CREATING) {
                Log.w(TAG, "Previous player[uid=" + uid + "] is creating, discard this playAV action");
                mediaPlayer.setRenderView(view);
                return;
            }
            mediaPlayer.dispose();
            mediaPlayerList.remove(uid);
            mAVParams.remove(uid);
        }

        Log.i(TAG, "Create a new bjy media player");
        bjyMediaPlayer.AVParameters params = new bjyMediaPlayer.AVParameters(uid, url, (SurfaceRenderView)view, sessionType, a, v, false);
        bjyMediaPlayer mediaPlayer = new bjyMediaPlayer(params);
        mediaPlayer.enableMediaCodec(false);
        mediaPlayer.setRenderView(view);
        mediaPlayer.setMixedStreamDisplayMode(mDisplayMode);
        if(!mediaPlayer.init(this.mContext)){
            Log.e(TAG, "Failed to init bjy media player");
            return;
        }
        // The listener is set only after init succeeds; it ties this player's errors to a restart
        // of the same uid.
        mediaPlayer.setObserver(new PlayerEventListener(this, mediaPlayer, uid));

        // Both maps are updated only here, after a successful init, so they gain entries together.
        mediaPlayerList.put(uid, mediaPlayer);
        mAVParams.put(uid, params);
    }

    /**
     * Replays a stream from its saved parameters, going through the same checks and replacement
     * logic as a call from outside.
     */
    private void playAV(bjyMediaPlayer.AVParameters params) {
        playAV(params.uid, params.url, params.enableAudio, params.enableVideo, params.view, params.sessType);
    }
}
