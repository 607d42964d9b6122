/*
 * The contract a player implementation fulfils. Its calls drive one media engine, and it reports
 * back through the status, event and error listeners set on it.
 */
package com.baijiayun.videoplayer.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;

/** The engine-facing player; positions in milliseconds. */
public interface IPlayer {
    void setDataSource(VideoDataSourceHelper dataSource);

    void start(int msc);

    void pause();

    void stop();

    void reset();

    void destroy();

    void seekTo(int msc);

    int getCurrentPosition();

    int getDuration();

    int getBufferedPercentage();

    boolean isPlaying();

    PlayerStatus getPlayerState();

    /**
     * Returns the engine as Object, so callers must cast it to the engine's own type to use it.
     */
    Object getMediaPlayer();

    void setSpeed(float speed);

    void setLooping(boolean looping);

    boolean isLooping();

    /**
     * setSurface and setDisplay are the two ways a render hands over its output: TextureRender
     * uses setSurface and SurfaceRender uses setDisplay.
     */
    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder holder);

    void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    void setOnPlayerEventListener(OnPlayerEventListener listener);

    void setOnErrorEventListener(OnErrorEventListener listener);
}
