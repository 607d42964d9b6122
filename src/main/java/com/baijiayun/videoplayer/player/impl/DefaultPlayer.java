/*
 * Wraps one engine instance behind IPlayer. The engine callbacks registered in the constructor
 * become status updates and numbered events, and sendPlayerEvent splits errors from other events
 * by code range. status is what the engine is in now, and targetStatus is what the caller last
 * asked for. This lets a start requested before preparation be remembered and carried out in
 * onPrepared. setDataSource must come first: it resets the engine and begins asynchronous
 * preparation.
 */
package com.baijiayun.videoplayer.player.impl;

import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;

import tv.danmaku.ijk.media.bjplayer.IMediaPlayer;
import tv.danmaku.ijk.media.bjplayer.IjkMediaPlayer;

/**
 * IPlayer over the player engine. Engine callbacks become status changes and player events:
 * -99001 source set, -99004 start, -99005 pause, -99006 resume, -99007 stop, -99010/-99011 buffering
 * start/end, -99013 seek to, -99014 seek done, -99016 complete, -99017 video size, -99018 prepared, -99053 speed; errors go
 * out as -88011 (try the next CDN) or -88019 with the HTTP status in int_arg1.
 */
public class DefaultPlayer implements IPlayer {
    private final IMediaPlayer mediaPlayer = new IjkMediaPlayer();
    private PlayerStatus status = PlayerStatus.STATE_IDLE;
    /**
     * Package-visible, like updatePlayerStatus and sendPlayerEvent, so code in this package, such
     * as the IjkErrorListener built with this player, can reach it.
     */
    PlayerStatus targetStatus = PlayerStatus.STATE_IDLE;
    /**
     * The position in ms saved by start or seekTo before preparation; onPrepared uses it when a
     * start is pending.
     */
    private int startPosition;
    private int bufferPercentage;
    private OnPlayerStatusChangeListener statusChangeListener;
    private OnPlayerEventListener playerEventListener;
    private OnErrorEventListener errorEventListener;
    private final IjkErrorListener ijkErrorListener = new IjkErrorListener(this);

    public DefaultPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        // Completion moves both states to complete. start accepts that state, so a later start
        // plays again and sends -99004, not -99006.
        mediaPlayer.setOnCompletionListener(mp -> {
            updatePlayerStatus(PlayerStatus.STATE_PLAYBACK_COMPLETE);
            targetStatus = PlayerStatus.STATE_PLAYBACK_COMPLETE;
            sendPlayerEvent(-99016, null);
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> sendPlayerEvent(-99014, null));
        // Only stores the value and sends no event, so readers poll getBufferedPercentage.
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        // Returning true marks every info callback as handled, whatever its kind; only the
        // buffering start and end kinds become events.
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) sendPlayerEvent(-99010, null);
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) sendPlayerEvent(-99011, null);
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) -> {
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", width);
            bundle.putInt("int_arg2", height);
            bundle.putInt("int_arg3", sarNum);
            bundle.putInt("int_arg4", sarDen);
            sendPlayerEvent(-99017, bundle);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            // An HTTP refusal of the media URL (e.g. an expired link, 403) asks for a reload.
            if (what == IMediaPlayer.MEDIA_ERROR_IO && extra == 403) {
                // Both states move to STATE_ERROR, so no pending start runs if a prepared callback
                // arrives later.
                updatePlayerStatus(PlayerStatus.STATE_ERROR);
                targetStatus = PlayerStatus.STATE_ERROR;
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_arg1", extra);
                // The HTTP status goes out in int_arg1, and returning true reports the error to
                // the engine as handled.
                sendPlayerEvent(-88019, bundle);
                return true;
            }
            return ijkErrorListener.onError(mp, what, extra);
        });
    }

    private void onPrepared() {
        updatePlayerStatus(PlayerStatus.STATE_PREPARED);
        // prepared comes before the start it leads to: the statistics time the first wait from it
        sendPlayerEvent(-99018, null);
        // Only a start requested before preparation continues here; after a pause or stop,
        // targetStatus differs and playback stays prepared. For example, start(5000) while
        // INITIALIZED stores 5000, and this then calls start(5000), which seeks to 5000 and sends
        // -99004.
        if (targetStatus == PlayerStatus.STATE_STARTED) {
            start(startPosition);
        }
    }

    final void updatePlayerStatus(PlayerStatus newStatus) {
        status = newStatus;
        if (statusChangeListener != null) statusChangeListener.onStatusChange(newStatus);
    }

    /** Error codes (-88xxx) go to the error listener, every other event to the event listener. */
    final void sendPlayerEvent(int code, Bundle bundle) {
        // -88019 falls in the range and goes to the error listener, while -99016 does not and goes
        // to the event listener; a null listener just drops the event.
        if (code <= -88000 && code > -89000) {
            if (errorEventListener != null) errorEventListener.onErrorEvent(code, bundle);
        } else if (playerEventListener != null) {
            playerEventListener.onPlayerEvent(code, bundle);
        }
    }

    @Override
    public void setDataSource(VideoDataSourceHelper dataSource) {
        String uri = dataSource.getVideoUri();
        // Resetting first lets a source be set in any state, and status goes straight to
        // STATE_INITIALIZED. targetStatus is left as it was, so if playback was running, the new
        // source starts by itself once prepared.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(uri);
        updatePlayerStatus(PlayerStatus.STATE_INITIALIZED);
        Bundle bundle = BundlePool.obtain();
        bundle.putString("string_data", uri);
        sendPlayerEvent(-99001, bundle);
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start(int msc) {
        switch (status) {
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_PLAYBACK_COMPLETE:
                // Only a start from STATE_PAUSED counts as a resume; a start from prepared or
                // complete sends -99004.
                boolean resume = status == PlayerStatus.STATE_PAUSED;
                // A position of 0 or less skips the seek, so playback goes on from wherever the
                // engine is.
                if (msc > 0) mediaPlayer.seekTo(msc);
                mediaPlayer.start();
                targetStatus = PlayerStatus.STATE_STARTED;
                updatePlayerStatus(PlayerStatus.STATE_STARTED);
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_arg1", msc);
                // int_arg1 is the requested position and int_arg2 the engine's position just after
                // starting.
                bundle.putInt("int_arg2", getCurrentPosition());
                sendPlayerEvent(resume ? -99006 : -99004, bundle);
                break;
            case STATE_IDLE:
            case STATE_INITIALIZED:
                // Not prepared yet: start once prepared.
                startPosition = msc;
                targetStatus = PlayerStatus.STATE_STARTED;
                break;
            // Any other status, such as STATE_STARTED or STATE_ERROR, ignores the call and leaves
            // targetStatus unchanged.
            default:
                break;
        }
    }

    @Override
    public void pause() {
        if (status == PlayerStatus.STATE_STARTED) {
            mediaPlayer.pause();
            updatePlayerStatus(PlayerStatus.STATE_PAUSED);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", getCurrentPosition());
            sendPlayerEvent(-99005, bundle);
        }
        // Set even when nothing was playing, so a pause before preparation cancels a pending
        // start.
        targetStatus = PlayerStatus.STATE_PAUSED;
    }

    @Override
    public void stop() {
        // start does not accept STATE_STOPPED, so after a stop a new setDataSource is needed to
        // play again.
        if (status == PlayerStatus.STATE_STARTED || status == PlayerStatus.STATE_PAUSED
                || status == PlayerStatus.STATE_PREPARED || status == PlayerStatus.STATE_PLAYBACK_COMPLETE) {
            mediaPlayer.stop();
            updatePlayerStatus(PlayerStatus.STATE_STOPPED);
            sendPlayerEvent(-99007, null);
        }
        targetStatus = PlayerStatus.STATE_STOPPED;
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        bufferPercentage = 0;
        updatePlayerStatus(PlayerStatus.STATE_IDLE);
        targetStatus = PlayerStatus.STATE_IDLE;
    }

    @Override
    public void destroy() {
        mediaPlayer.release();
        status = PlayerStatus.STATE_IDLE;
        statusChangeListener = null;
        playerEventListener = null;
        errorEventListener = null;
    }

    @Override
    public void seekTo(int msc) {
        // In these states the position is only stored and no -99013 is sent; it is used only if a
        // start is pending when onPrepared runs.
        if (status == PlayerStatus.STATE_IDLE || status == PlayerStatus.STATE_INITIALIZED || status == PlayerStatus.STATE_ERROR) {
            startPosition = msc;
            return;
        }
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", msc);
        // -99013 goes out before the engine seek begins; -99014 follows from the engine's
        // seek-complete callback.
        sendPlayerEvent(-99013, bundle);
        mediaPlayer.seekTo(msc);
    }

    @Override
    public int getCurrentPosition() {
        return (int) mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return (int) mediaPlayer.getDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public PlayerStatus getPlayerState() {
        return status;
    }

    @Override
    public Object getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void setSpeed(float speed) {
        mediaPlayer.setSpeed(speed);
        Bundle bundle = BundlePool.obtain();
        bundle.putFloat("float_data", speed);
        sendPlayerEvent(-99053, bundle);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    @Override
    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        playerEventListener = listener;
    }

    @Override
    public void setOnErrorEventListener(OnErrorEventListener listener) {
        errorEventListener = listener;
    }
}
