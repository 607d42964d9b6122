/*
 * Runnable that reports an audio-record failure by passing true to the static WebRtcAudioRecord
 * listener, which must be non-null when it runs.
 */
package com.ixtavan.baijiashilian.liveplayer;

class AudioRecordErrorTask implements Runnable {

    final WebRtcAudioRecord.AudioRecordState audioRecordState;

    AudioRecordErrorTask(WebRtcAudioRecord.AudioRecordState audioRecordState) {
        this.audioRecordState = audioRecordState;
    }

    @Override
    public void run() {
        WebRtcAudioRecord.sAudioDataLisenter.onAudioDataError(true);
    }
}
