/*
 * Declares the public playback API: listener registration, source setup from a local path, a
 * download model, an online id and token or a video item, playback control, and settings for rate,
 * looping, definition and background audio. It extends LifecycleObserver so an implementation
 * registered with a Lifecycle receives its annotated pause, resume and destroy callbacks. Play,
 * seek and the duration work in seconds; a usual order is bindPlayerView, then a setup method,
 * then play, ending with release.
 */
package com.baijiayun.videoplayer;

import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.support.annotation.Nullable;

import com.baijiayun.constant.MediaPlayerDebugInfo;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnBufferedUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnSeekCompleteListener;
import com.baijiayun.videoplayer.listeners.OnTokenInvalidListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

public interface IBJYVideoPlayer extends LifecycleObserver {

    /**
     * 添加网络缓冲百分比状态监听器
     */
    void addOnBufferUpdateListener(OnBufferedUpdateListener listener);

    /**
     * 添加缓冲状态监听器
     */
    void addOnBufferingListener(OnBufferingListener listener);

    /**
     * 添加错误监听器
     * @see com.baijiayun.videoplayer.player.error.PlayerError#getCode()
     */
    void addOnPlayerErrorListener(OnPlayerErrorListener listener);

    /**
     * 添加播放器状态变化监听器
     */
    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    /**
     * 添加播放时间变化监听器
     */
    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);

    /**
     * 添加拖动到功监听器
     */
    void addOnSeekCompleteListener(OnSeekCompleteListener listener);

    /**
     * 设置统计信息监听器
     */
    void addReportListener(OnPlayerReportListener listener);

    /**
     * 绑定播放器视图
     */
    void bindPlayerView(BJYPlayerView playerView);

    /**
     * 设置使用的清晰度
     *
     * @param videoDefinition 清晰度
     * @return 是否切换了清晰度
     */
    boolean changeDefinition(VideoDefinition videoDefinition);

    /**
     * 使用自带的播放缓存功能
     */
    void enableBreakPointMemory(Context context);

    /**
     * The implementation in this package returns 0 after release.
     */
    int getBufferPercentage();

    /**
     * The implementation in this package returns whole seconds, truncated from milliseconds.
     */
    int getCurrentPosition();

    /**
     *  视频总时长, 单位 s
     */
    int getDuration();

    MediaPlayerDebugInfo getMediaPlayerDebugInfo();

    float getPlayRate();

    PlayerStatus getPlayerStatus();

    /**
     * Null until a source has been resolved into video info.
     */
    @Nullable BJYVideoInfo getVideoInfo();

    /**
     * True for sources set up through either local method.
     */
    boolean isPlayLocalVideo();

    boolean isPlaying();

    /**
     * The implementation saves a break point before pausing when memory is enabled.
     */
    void pause();
    void play();

    /**
     * 从指定位置开始播放
     *
     * @param seekTime 单位秒，播放offset
     */
    void play(int seekTime);

    /**
     * Sets an online source up again from its stored data before playing.
     */
    void rePlay();

    /**
     * After this call the implementation's listeners are cleared and its player is gone.
     */
    void release();

    /**
     * seek到指定位置
     *
     * @param seekTime 单位秒，播放offset
     */
    void seek(int seekTime);

    /**
     * The implementation in this package only stores this flag.
     */
    void setAutoPlay(boolean autoPlay);

    /**
     * Called for token errors so the caller can supply a new token and retry.
     */
    void setOnTokenInvalidListener(OnTokenInvalidListener listener);

    /**
     * 设置播放速率
     *
     * @param playRate 播放速率
     */
    void setPlayRate(float playRate);

    /**
     * Passed to the data source helper, which picks the definition from it.
     */
    void setPreferredDefinitions(Iterable<VideoDefinition> definitions);

    /**
     * @param name 显示名称
     * @param number 学号
     */
    void setUserInfo(String name, String number);

    /**
     * 设置要播放视频的本地DownloadModel
     */
    void setupLocalVideoWithDownloadModel(DownloadModel downloadBean);

    /**
     * 设置要播放视频的本地路径
     */
    void setupLocalVideoWithFilePath(String filePath);

    /**
     * 设置当前播放视频的ID
     *
     * @param videoId 视频ID
     * @param token   视频播放token
     */
    void setupOnlineVideoWithId(long videoId, String token);

    /**
     * 设置要播放视频信息
     * @param videoId 视频ID
     * @param videoToken 视频Token
     * @param subToken 回放子码
     */
    void setupOnlineVideoWithId(long videoId, String videoToken, String subToken);

    /**
     * 直接设置要播放视频视频, {@link VideoItem}
     *
     * @param videoItem 要播放视频信息
     */
    void setupOnlineVideoWithVideoItem(VideoItem videoItem);

    /**
     * Unlike pause, stopping saves no break point in the implementation.
     */
    void stop();

    /**
     * The implementation in this package does nothing with this flag.
     */
    void supportAdvertisement(boolean adSupported);

    /**
     * 设置是否后台播放音频
     *
     * @param setBackgroundAudio true 后台播放音频
     */
    void supportBackgroundAudio(boolean setBackgroundAudio);

    /**
     * 设置是否无限循环
     *
     * @param setLoop true 播放完成无限循环
     */
    void supportLooping(boolean setLoop);

}
