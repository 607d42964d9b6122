/*
 * Plays video from a local file path, a download model, an online video item, or a video id plus
 * token that is loaded asynchronously, by resolving the source into a VideoDataSourceHelper,
 * handing that helper to a DefaultPlayer and starting playback. Positions go in and out in whole
 * seconds, while the wrapped player works in milliseconds. The fields seekOffset, resetPending and
 * currentIndex carry state between the setup methods, play, seek and the listener helpers
 * constructed with this instance. bindPlayerView must be called before play, pause or stop, since
 * keepScreenOn throws without a view, and release tears everything down and leaves the fields
 * null.
 */
package com.baijiayun.videoplayer;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baijiayun.constant.MediaPlayerDebugInfo;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.log.BJFileLog;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.event.OnCounterListener;
import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnBufferedUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnSeekCompleteListener;
import com.baijiayun.videoplayer.listeners.OnTokenInvalidListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.PlaybackTicker;
import com.baijiayun.videoplayer.player.impl.DefaultPlayer;
import com.baijiayun.videoplayer.player.error.PlayerError;
import com.baijiayun.videoplayer.statistics.StatisticsReporter;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

class BJYVideoPlayerImpl implements IBJYVideoPlayer {

    /**
     * Created in initPlayer and set to null by release; only the buffer, position and duration
     * getters and resetPlayer check it for null.
     */
    IPlayer player;

    int seekOffsetPending;

    StatisticsReporter statisticsReporter;

    /**
     * Null until enableBreakPointMemory; while set, play() starts from the stored position for the
     * current video instead of seekOffset.
     */
    BreakPointMemory breakPointMemory;

    //动态determine的回放码
    String token;
    //个人回放码
    String extraToken;

    /**
     * Set by bindPlayerView and cleared by release; keepScreenOn reads its context to reach the
     * Activity window.
     */
    BJYPlayerView playerView;
    //是否后台播放
    private boolean backgroundAudio = true;

    //回放数据加载subscription
    private Disposable loadSubscription;
    //回放码过期监听
    private OnTokenInvalidListener tokenInvalidListener;
    //记录当前是否正在播放， 用来判断页面恢复时是否自动播放
    private boolean playingBeforePause = false;
    //无限循环
    private boolean looping = false;
    //是否调用过reset方法
    boolean resetPending = false;

    boolean autoPlay = true;

    /**
     * Cached so applyPlayerSettings can push it back onto the player; setPlayRate keeps it within
     * 0.5 to 2.0.
     */
    private float playRate = 1.0f;

    //待设置的seek
    int seekOffset = 0;

    /**
     * Set to -1 by every resetPlayer call, even when the player is already null.
     */
    int currentIndex = -1;

    /**
     * Each helper gets this instance; bindPlayerListeners attaches them to the ticker and the
     * player, and release detaches them first.
     */
    private OnCounterListener counterListener = new PlayerCounterListener(this);
    private OnPlayerStatusChangeListener statusListener = new PlayerStatusListener(this);
    private OnErrorEventListener errorListener = new PlayerErrorListener(this);
    private OnPlayerEventListener playerEventListener = new PlayerEventListener(this);

    //事件监听listener
    private CopyOnWriteArrayList<OnPlayerErrorListener> playerErrorListeners = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists, so loops such as the one in notifyError can run while a callback adds
     * or removes a listener; clearListeners empties them on release.
     */
    CopyOnWriteArrayList<OnPlayerStatusChangeListener> statusChangeListeners = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<OnPlayingTimeChangeListener> playingTimeListeners = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<OnBufferedUpdateListener> bufferedUpdateListeners = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<OnBufferingListener> bufferingListeners = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<OnSeekCompleteListener> seekCompleteListeners = new CopyOnWriteArrayList<>();

    private PlayerDataLoader dataLoader = new PlayerDataLoader();
    VideoDataSourceHelper dataSourceHelper = new VideoDataSourceHelper();

    /**
     * Starts at 1000 ms; setPlayRate sets it to 1000 / rate, e.g. rate 2.0 gives 500 ms and rate
     * 0.5 gives 2000 ms, so a tick matches one second of media time.
     */
    PlaybackTicker playbackTicker = new PlaybackTicker(1000);

    /**
     * The player and statistics reporter exist from construction on, so addReportListener and
     * setUserInfo work before any view is bound.
     */
    BJYVideoPlayerImpl() {
        initPlayer();
    }

    @Override
    public void addOnBufferUpdateListener(OnBufferedUpdateListener listener) {
        bufferedUpdateListeners.add(listener);
    }

    @Override
    public void addOnBufferingListener(OnBufferingListener listener) {
        bufferingListeners.add(listener);
    }

    @Override
    public void addOnPlayerErrorListener(OnPlayerErrorListener listener) {
        playerErrorListeners.add(listener);
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        statusChangeListeners.add(listener);
    }

    @Override
    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        playingTimeListeners.add(listener);
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListeners.add(listener);
    }

    @Override
    public void addReportListener(OnPlayerReportListener listener) {
        statisticsReporter.addReportListener(listener);
    }

    @Override
    public void bindPlayerView(BJYPlayerView playerView) {
        this.playerView = playerView;
        this.playerView.setVideoPlayer(player);
        statisticsReporter.setContext(this.playerView.getContext());
        BJLog.d("bindPlayerView");
        BJFileLog.start(playerView.getContext());
        BJFileLog.d(BJYVideoPlayerImpl.class, "-----------------------------------------------bindPlayerView-----------------------------------------------");
    }

    @Override
    public boolean changeDefinition(VideoDefinition definition) {
        BJLog.d("changeDefinition : " + definition);
        BJFileLog.d(BJYVideoPlayerImpl.class, "changeDefinition : " + definition);
        if (definition == dataSourceHelper.getSelectedDefinition()) {
            return false;
        }
        //选择的设定不在范围内
        if (!dataSourceHelper.hasDefinition(definition) && dataSourceHelper.isOnlineVideo()) {
            return false;
        }
        dataSourceHelper.changeSelectedDefinition(definition);

        // Falls back to 0 when the helper has no play item yet.
        long playSize = dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size;
        statisticsReporter.onDefinitionChange(definition.getType(), playSize);
        // Read before resetPlayer, because reset discards the player's position.
        seekOffset = getCurrentPosition();
        resetPlayer();
        player.setDataSource(dataSourceHelper);
        play();
        return true;
    }

    /**
     * 开启缓存记忆功能
     * 开启后，视频将从上次有记录的位置开始播放
     */
    @Override
    public void enableBreakPointMemory(Context context) {
        BJLog.d("enable break point memory");
        BJFileLog.d(BJYVideoPlayerImpl.class, "enable break point memory");
        if (breakPointMemory == null) {
            breakPointMemory = new BreakPointMemory(context);
        }

    }

    @Override
    public int getBufferPercentage() {
        if (player != null) {
            return player.getBufferedPercentage();
        }
        return 0;
    }

    @Override
    /**
     * 获取当前播放的进度，单位：秒
     */
    public int getCurrentPosition() {
        if (player != null) {
            // Integer division truncates, e.g. 12999 ms becomes 12 seconds.
            return player.getCurrentPosition() / 1000;
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (player != null) {
            return player.getDuration() / 1000;
        }
        return 0;
    }

    /**
     * @return 播放器调试信息
     */
    @Override
    public MediaPlayerDebugInfo getMediaPlayerDebugInfo() {
        return new MediaPlayerDebugInfo(player.getMediaPlayer());
    }

    @Override
    public float getPlayRate() {
        return playRate;
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        return player.getPlayerState();
    }

    @Override
    @Nullable
    public BJYVideoInfo getVideoInfo() {
        return dataSourceHelper.getRuntimeVideoInfo();
    }

    @Override
    public boolean isPlayLocalVideo() {
        return !dataSourceHelper.isOnlineVideo();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        BJFileLog.d(BJYVideoPlayerImpl.class, "onDestroy");
        release();
    }

    /**
     * 监听activity的生命周期
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        // Recorded on every pause event whatever backgroundAudio is, so onResume knows whether
        // playback was running.
        playingBeforePause = getPlayerStatus() == PlayerStatus.STATE_STARTED;
        // With background audio on, which is the default, playback keeps running while the page is
        // paused.
        if (getPlayerStatus() == PlayerStatus.STATE_STARTED && !backgroundAudio) {
            pause();
            BJFileLog.d(BJYVideoPlayerImpl.class, "onPause");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        // All three conditions are needed, so a video the user had paused before leaving stays
        // paused on return, since playingBeforePause was false.
        if (getPlayerStatus() == PlayerStatus.STATE_PAUSED && !backgroundAudio && playingBeforePause) {
            play();
            BJFileLog.d(BJYVideoPlayerImpl.class, "onResume");
        }
    }

    @Override
    public void pause() {
        BJLog.d("pause");
        BJFileLog.d(BJYVideoPlayerImpl.class, "pause");
        // Saved just before pausing: saveBreakPoint only saves while the player is started, and the
        // position is the point where playback stops.
        saveBreakPoint();
        player.pause();
        keepScreenOn(false);
    }

    @Override
    public void play() {
        // The stored break point takes priority over seekOffset whenever memory is enabled and
        // video info exists.
        if (breakPointMemory != null && getVideoInfo() != null) {
            play(breakPointMemory.getPosition(getVideoInfo().getVideoId()));
        } else {
            play(seekOffset);
        }
    }

    @Override
    public void play(int seekOffset) {
        BJLog.d("play offset : " + seekOffset);
        BJFileLog.d(BJYVideoPlayerImpl.class, "play offset : " + seekOffset);
        // Saves before seekOffset changes: if playback is running, the position being left is
        // stored.
        saveBreakPoint();
        this.seekOffset = seekOffset;
        // PREPARED starts at the offset and also seeks when it is above 0; STARTED only seeks;
        // every other state starts at the offset, e.g. play(30) calls start(30000).
        switch (getPlayerStatus()) {
            case STATE_PREPARED:
                BJLog.d("STATE_PREPARED start : " + seekOffset);
                player.start(seekOffset * 1000);
                if (seekOffset > 0) {
                    seek(seekOffset);
                }
                break;
            case STATE_STARTED:
                BJLog.d("STATE_STARTED start : " + seekOffset);
                seek(seekOffset);
                break;
            default:
                BJLog.d("default start : " + seekOffset);
                player.start(seekOffset * 1000);
                break;
        }
        keepScreenOn(true);
    }

    /**
     * Listeners are bound before the reporter is created, and the reporter then binds to the same
     * player instance.
     */
    private void initPlayer() {
        player = new DefaultPlayer();
        bindPlayerListeners();
        statisticsReporter = new StatisticsReporter();
        statisticsReporter.bindPlayer(player);
    }

    @Override
    public void rePlay() {
        if (!isPlayLocalVideo()) {
            if (dataSourceHelper.getVideoItem() != null) {
                setupOnlineVideoWithVideoItem(dataSourceHelper.getVideoItem());
            } else if (!TextUtils.isEmpty(token)) {
                setupOnlineVideoWithId(dataSourceHelper.getRuntimeVideoInfo().getVideoId(), token);
            }
        }
        play();
    }

    @Override
    public void release() {
        unbindPlayerListeners();
        clearListeners();
        if (dataLoader != null) {
            dataLoader.cancel();
            dataLoader = null;
        }
        if (statisticsReporter != null) {
            statisticsReporter.release();
            statisticsReporter = null;
        }
        if (breakPointMemory != null) {
            breakPointMemory.release();
            breakPointMemory = null;
        }

        if (dataSourceHelper != null) {
            dataSourceHelper.release();
            dataSourceHelper = null;
        }
        if (player != null) {
            player.stop();
            player.destroy();
            player = null;
        }
        LPRxUtils.dispose(loadSubscription);
        playerView = null;
        BJFileLog.stop();
    }

    @Override
    public void seek(int seekOffset) {
        PlayerStatus currentState = getPlayerStatus();
        // 播放器尚未准备好时只记录待seek的位置
        if (currentState == PlayerStatus.STATE_IDLE || currentState == PlayerStatus.STATE_INITIALIZED) {
            this.seekOffset = seekOffset;
        } else {
            statisticsReporter.onSeek();
            player.seekTo(seekOffset * 1000);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setOnTokenInvalidListener(OnTokenInvalidListener onTokenInvalidListener) {
        this.tokenInvalidListener = onTokenInvalidListener;
    }

    /**
     * 设置播放速率
     *
     * @param playRate 播放速率
     */
    @Override
    public void setPlayRate(float playRate) {
        BJLog.d("setPlayRate : " + playRate);
        BJFileLog.d(BJYVideoPlayerImpl.class, "setPlayRate : " + playRate);
        if (playRate < 0.5f || playRate > 2f) {
            return;
        }
        player.setSpeed(playRate);
        this.playRate = playRate;
        // The cast truncates, e.g. rate 1.5 gives 1000 / 1.5 = 666.67, so 666 ms.
        playbackTicker.setInterval((int) (1000 / playRate));
    }

    @Override
    public void setPreferredDefinitions(Iterable<VideoDefinition> definitions) {
        dataSourceHelper.setPreferredDefinitions(definitions);
    }

    @Override
    public void setUserInfo(String userName, String serialId) {
        statisticsReporter.setUserInfo(userName, serialId);
        BJLog.d("setUserInfo");
        BJFileLog.d(BJYVideoPlayerImpl.class, "setUserInfo userName=" + userName + ", userIdentity=" + serialId);
    }

    @Override
    public void setupLocalVideoWithDownloadModel(DownloadModel downloadBean) {
        BJLog.d("setupLocalVideoWithDownloadModel");
        BJFileLog.d(BJYVideoPlayerImpl.class, "setupLocalVideoWithDownloadModel " + downloadBean.toString());
        resetPlayer();
        // Cancels any pending online load so its result cannot replace this local source.
        LPRxUtils.dispose(loadSubscription);
        dataSourceHelper.makeLocalVideoItem(downloadBean);
        statisticsReporter.onlineVideo = false;
        loadDataSourceAndPlay();
    }

    @Override
    public void setupLocalVideoWithFilePath(String filePath) {
        BJLog.d("setupLocalVideoWithFilePath");
        BJFileLog.d(BJYVideoPlayerImpl.class, "setupLocalVideoWithFilePath " + filePath);
        // An empty or null path, or one starting with "http", is reported as error -6 and a
        // missing file as -7; in both cases the player is not reset.
        if (!TextUtils.isEmpty(filePath) && !filePath.startsWith("http")) {
            File file = new File(filePath);
            if (!file.exists()) {
                notifyError(-7, "file not exist:" + filePath);
                return;
            }
            resetPlayer();
            LPRxUtils.dispose(loadSubscription);
            dataSourceHelper.makeLocalVideoItem(filePath);
            statisticsReporter.onlineVideo = false;
            loadDataSourceAndPlay();
        } else {
            notifyError(-6, "invalid path:" + filePath);
        }
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String token) {
        BJLog.d("setupOnlineVideoWithId");
        int seek = seekOffset;
        BJFileLog.d(BJYVideoPlayerImpl.class, "play offset : " + seek);
        setupOnlineVideoWithId(videoId, token, "");
    }

    @Override
    public void setupOnlineVideoWithId(long roomId, String token, @Deprecated String extraToken) {
        BJFileLog.d(BJYVideoPlayerImpl.class, "setupOnlineVideoWithId videoId=" + roomId + ", token=" + token);
        resetPlayer();
        dataSourceHelper.setRuntimeVideoId(roomId);
        this.token = token;
        this.extraToken = extraToken;
        loadVideoItem(roomId, token, extraToken);
        statisticsReporter.onlineVideo = true;
    }

    @Override
    public void setupOnlineVideoWithVideoItem(VideoItem videoItem) {

        String url = videoItem.url;
        String audioUrl = videoItem.audioUrl;
        BJFileLog.d(BJYVideoPlayerImpl.class, "setupOnlineVideoWithVideoItem videoItem: url=" + url + ", audioUrl=" + audioUrl);
        resetPlayer();
        LPRxUtils.dispose(loadSubscription);
        dataSourceHelper.setVideoItem(videoItem);
        dataSourceHelper.makeOnlineVideoItem();
        statisticsReporter.onlineVideo = true;
        long playSize = dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size;
        statisticsReporter.onVideoLoaded(dataSourceHelper.getVideoUri(), videoItem, dataSourceHelper.getSelectedDefinition(), dataSourceHelper.getVideoCDN(), playSize);
        loadDataSourceAndPlay();
    }

    @Override
    public void stop() {
        BJLog.d("stop");
        BJFileLog.d(BJYVideoPlayerImpl.class, "stop");
        player.stop();
        keepScreenOn(false);
    }

    @Override
    public void supportAdvertisement(boolean support) {
    }

    @Override
    public void supportBackgroundAudio(boolean support) {
        backgroundAudio = support;
    }

    /**
     * 设置是否无限循环
     *
     * @param support true 播放完成无限循环
     */
    @Override
    public void supportLooping(boolean support) {
        BJLog.d("set support looping : " + support);
        BJFileLog.d(BJYVideoPlayerImpl.class, "set support looping : " + support);

        if (support != player.isLooping()) {
            player.setLooping(support);
        }
        looping = support;
    }

    /**
     * Shared tail of every setup path: the source is set, then play() picks the break point or
     * seekOffset.
     */
    final void loadDataSourceAndPlay() {
        BJLog.d("loadDataSourceAndTryToPlay");
        player.setDataSource(dataSourceHelper);
        play();
    }

    /**
     * Pushes the cached looping flag and play rate onto the player in one step.
     */
    final void applyPlayerSettings() {
        player.setLooping(looping);
        player.setSpeed(playRate);
    }

    private void clearListeners() {
        tokenInvalidListener = null;
        playerErrorListeners.clear();
        playingTimeListeners.clear();
        bufferedUpdateListeners.clear();
        bufferingListeners.clear();
        seekCompleteListeners.clear();
        statusChangeListeners.clear();
    }

    /**
     * Saves only with memory enabled, video info present, a video id above 0 and the player
     * STARTED; position and duration are in seconds.
     */
    final void saveBreakPoint() {
        if (breakPointMemory != null && getVideoInfo() != null && getVideoInfo().getVideoId() > 0) {
            if (getPlayerStatus() == PlayerStatus.STATE_STARTED) {
                breakPointMemory.savePosition(getVideoInfo().getVideoId(), getCurrentPosition(), getDuration());
            }
        }
    }

    /**
     * resetPending becomes true only when a player existed and was reset; nothing in this class
     * sets it back to false.
     */
    final void resetPlayer() {
        currentIndex = -1;
        if (player == null) return;
        player.reset();
        resetPending = true;
    }

    private void bindPlayerListeners() {
        playbackTicker.setOnCounterListener(counterListener);

        if (player != null) {
            player.setOnPlayerStatusChangeListener(statusListener);
            player.setOnPlayerEventListener(playerEventListener);
            player.setOnErrorEventListener(errorListener);
        }
    }

    private void unbindPlayerListeners() {
        playbackTicker.setOnCounterListener(null);

        if (player != null) {
            player.setOnPlayerStatusChangeListener(null);
            player.setOnPlayerEventListener(null);
            player.setOnErrorEventListener(null);
        }
    }

    /**
     * The argument order differs from loadVideoItem: subToken becomes the extra password and token
     * the main token, matching the retry callback built in onLoadVideoError.
     */
    void retryLoadVideo(long videoId, String subToken, String token) {
        loadVideoItem(videoId, token, subToken);
    }

    /**
     * Each listener receives its own new PlayerError with the same code and text.
     */
    final void notifyError(int code, String text) {
        for (OnPlayerErrorListener listener : playerErrorListeners) {
            listener.onError(new PlayerError(code, text));
        }
    }

    private void loadVideoItem(long videoId, String token, String extraPassword) {
        BJLog.d("load video item");
        BJFileLog.d(BJYVideoPlayerImpl.class, "loadVideoItem videoId" + videoId + ", token=" + token);
        LPRxUtils.dispose(loadSubscription);
        // Loads on the io scheduler and delivers on the main thread, so both handlers can touch
        // the player and view.
        loadSubscription = dataLoader.loadVideoItem(videoId, token, extraPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoItemLoaded, e -> this.onLoadVideoError(videoId, extraPassword, e));
    }

    /**
     * Same steps as setupOnlineVideoWithVideoItem, without the reset and dispose, which
     * setupOnlineVideoWithId already did.
     */
    private void onVideoItemLoaded(VideoItem videoItem) {
        dataSourceHelper.setVideoItem(videoItem);
        dataSourceHelper.makeOnlineVideoItem();
        BJLog.d("load video success " + dataSourceHelper.getVideoUri());
        BJFileLog.d(BJYVideoPlayerImpl.class, "load video success " + dataSourceHelper.getVideoUri());
        long playSize = dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size;
        statisticsReporter.onVideoLoaded(dataSourceHelper.getVideoUri(), videoItem, dataSourceHelper.getSelectedDefinition(), dataSourceHelper.getVideoCDN(), playSize);
        loadDataSourceAndPlay();
    }

    private void onLoadVideoError(long videoId, String extraPassword, Throwable e) {
        BJLog.d("load video item fail: " + e.getMessage());
        BJFileLog.e(BJYVideoPlayerImpl.class, "load video item fail: " + e.getMessage());
        LPError lpError = PBUtils.convertException(e);
        // Codes 5101 to 5103 inclusive count as an invalid token. With a token listener
        // registered, it gets the video id and a callback that retries with a new token, and no
        // error is sent; e.g. code 5102 without a listener goes to notifyError.
        if (lpError.getCode() >= 5101 && lpError.getCode() <= 5103) {
            if (tokenInvalidListener != null) {
                tokenInvalidListener.onTokenInvalid(dataSourceHelper.getRuntimeVideoInfo().getVideoId(), s -> retryLoadVideo(videoId, extraPassword, s));
            } else {
                notifyError(lpError.getCode(), lpError.getMessage());
            }
        } else {
            notifyError(lpError.getCode(), lpError.getMessage());
        }
    }

    /**
     * 设置屏幕常亮
     */
    private void keepScreenOn(boolean keepScreenOn) {
        // Throws when no view is bound, which makes bindPlayerView a precondition of play, pause
        // and stop.
        if (playerView == null) {
            throw new IllegalStateException("playerView is null, call bindPlayerView first!");
        }
        // When the view's context is not an Activity, the screen flag is left untouched without
        // any error.
        if (playerView.getContext() instanceof Activity) {
            Activity activity = (Activity) playerView.getContext();
            if (keepScreenOn) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

}
