/*
 * Forwards audio-record status from WebRtcAudioRecord to the player's listener. A true flag
 * reports a failed open and false reports success; nothing is sent when no listener is set.
 */
package com.ixtavan.baijiashilian.liveplayer;

class AudioDataListener implements WebRtcAudioRecord.AudioDataLisenter {
    final LivePlayer player;

    AudioDataListener(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void onAudioDataError(boolean status) {
        if (player.livePlayerListener != null) {
            if (status) {
                player.livePlayerListener.onOpenAudioRecordFailed(false);
            } else {
                player.livePlayerListener.onOpenAudioRecordSuccess();
            }
        }
    }
}
