/*
 * Runnable that reports the recorder's started flag, inverted, to the static listener: started
 * sends false (success) and not started sends true (failure).
 */
package com.ixtavan.baijiashilian.liveplayer;

class AudioRecordStateTask implements Runnable {

    final WebRtcAudioRecord.AudioRecordState audioRecordState;

    AudioRecordStateTask(WebRtcAudioRecord.AudioRecordState audioRecordState) {
        this.audioRecordState = audioRecordState;
    }

    @Override
    public void run() {
        WebRtcAudioRecord.sAudioDataLisenter.onAudioDataError(!audioRecordState.started);
    }
}
