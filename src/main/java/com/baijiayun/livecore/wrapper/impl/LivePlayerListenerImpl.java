/*
 * Adapts LivePlayer callbacks onto an LPAVManagerImpl. Stream events go to its player, or for lag
 * possibly its recorder, but only when these are LPPlayerImpl or LPRecorderImpl. Device failures,
 * speech level and audio data go straight to the manager's avListener when it is non-null. Camera
 * and audio-record open success and connect success are ignored. Both disconnect callbacks reuse
 * other handlers, so one disconnect can produce more than one notification.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.ixtavan.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.livecore.utils.LPLogger;

class LivePlayerListenerImpl implements LivePlayer.LivePlayerListener{
    /**
     * Player, recorder and avListener are read from the manager on every callback, so replacing
     * them on the manager affects later events.
     */
    final LPAVManagerImpl manager;

    LivePlayerListenerImpl(LPAVManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onStreamVideoSizeChanged(int width, int height, int stream) {
        // Other LPPlayer implementations, or a null player, get no size update.
        if (manager.player instanceof LPPlayerImpl) {
            ((LPPlayerImpl) manager.player).onStreamVideoSizeChanged(width, height, stream);
        }
    }

    @Override
    public void onOpenCameraSuccess() {
    }

    @Override
    public void onOpenAudioRecordSuccess() {
    }

    @Override
    public void onOpenCameraFailed(boolean hasAvailableCamera) {
        if (manager.avListener != null) {
            manager.avListener.onOpenCameraFailed(hasAvailableCamera);
        }
    }

    @Override
    public void onOpenAudioRecordFailed(boolean hasAudioRecord) {
        if (manager.avListener != null) {
            manager.avListener.onOpenAudioRecordFailed(hasAudioRecord);
        }
    }


    @Override
    public void onAVPlaySuccess(int streamId) {
        LPLogger.d("******LPAVM", "onAVPlaySuccess : " + streamId);

        if (manager.player instanceof LPPlayerImpl) {
            ((LPPlayerImpl) manager.player).onAVPlaySuccess(streamId);
        }

    }

    @Override
    public void onAVConnectSuccess(int streamId) {
    }

    @Override
    public void onAVPlayFailed(int streamId) {
        LPLogger.d("******LPAVM", "onAVPlayFailed : " + streamId);
        if (manager.player instanceof LPPlayerImpl) {
            ((LPPlayerImpl) manager.player).notifyPlayFailed(streamId, manager.avListener);
        }
    }

    @Override
    public void onAVConnectFailed(int streamId) {

        if (manager.player instanceof LPPlayerImpl) {
            ((LPPlayerImpl) manager.player).notifyConnectFailed(streamId, manager.avListener);
        }
    }

    @Override
    public void onAVSpeechLevelReport(int level) {
        if (manager.avListener != null) {
            manager.avListener.onAVSpeechLevelReport(level);
        }
    }

    @Override
    public void onAVAudioData(byte[] data) {
        if (manager.avListener != null) {
            manager.avListener.onAVAudioData(data);
        }
    }

    @Override
    public void onUpserverDisconnect(int streamId) {
        // Upstream disconnects are reported exactly as connect failures, through the player rather
        // than the recorder.
        onAVConnectFailed(streamId);
    }

    @Override
    public void onDownserverDisconnect(int streamId) {
        LPLogger.d("******LPAVManagerImpl", "onDownserverDisconnect : " + streamId);
        if (manager.player instanceof LPPlayerImpl) {
            ((LPPlayerImpl) manager.player).notifyDownServerDisconnect(streamId, manager.avListener);
        }
        // Runs after the disconnect notification, so the listener sees a disconnect and then a
        // play switch for the same stream.
        onAVPlaySwitch(streamId);
    }

    @Override
    public void onAVPlaySwitch(int streamId) {
        if (manager.player instanceof LPPlayerImpl) {
            ((LPPlayerImpl) manager.player).notifyPlaySwitch(streamId, manager.avListener);
        }
    }

    @Override
    public void onAVPlayLag(int streamId, int result) {
        // The recorder is dereferenced here without an instanceof guard, so it must be set before
        // any lag report arrives. A lag on the published stream id goes to the recorder, and any
        // other goes to the player.
        if (streamId == manager.recorder.getStreamId()) {
            if (manager.recorder instanceof LPRecorderImpl) {
                ((LPRecorderImpl) manager.recorder).notifyPlayLag(streamId, result, manager.avListener);
            }
        } else {
            if (manager.player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) manager.player).notifyPlayLag(streamId, result, manager.avListener);
            }
        }
    }
}
