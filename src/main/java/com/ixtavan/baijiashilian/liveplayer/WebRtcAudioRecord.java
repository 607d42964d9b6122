/*
 * Captures microphone audio and feeds it to the engine. start() builds an AudioRecord, attaches
 * platform effects and starts recording; on success it launches a daemon thread running
 * recordLoop, which reads 320-byte blocks, paces them to one per 10 ms and hands each to
 * engine.onRecvAudioData. The started flag lives in an AudioRecordState object that the posted
 * tasks also receive, and keepAlive ends the loop. stop() ends the thread and frees the recorder,
 * and release() also runs on every failed start.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.ixtavan.baijiashilian.liveplayer.tools.AVLogger;

/**
 * Microphone capture for the player: 16-bit mono PCM in 10 ms blocks handed to the engine, with
 * the platform echo canceller / noise suppressor attached. Start success or failure is reported
 * to the audio data listener on the main looper.
 */
class WebRtcAudioRecord {
    private static final String TAG = "WebRtcAudioRecord";
    private static final int SAMPLE_RATE = 16000;

    interface AudioDataLisenter {
        void onAudioDataError(boolean status);
    }

    /**
     * Static, so one listener serves every instance; the tasks below are posted only while it is
     * non-null.
     */
    static AudioDataLisenter sAudioDataLisenter;

    /** Whether the recorder started, as the start tasks report it. */
    static class AudioRecordState {
        /**
         * Volatile because start and stop write it while other threads, including the main looper
         * the tasks are posted to, may read it.
         */
        volatile boolean started;
    }

    private final RTCPlayer engine;
    private final AudioRecordState state = new AudioRecordState();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioEffectController effects;
    private AudioRecord audioRecord;
    private Thread thread;
    /**
     * Cleared by stop() so recordLoop exits after its current read.
     */
    private volatile boolean keepAlive;

    WebRtcAudioRecord(RTCPlayer engine) {
        this.engine = engine;
    }

    boolean isRecording() {
        return state.started;
    }

    /**
     * A second call while started returns true without touching the recorder.
     */
    boolean start() {
        if (state.started) return true;
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            // The buffer is at least 1280 bytes: 16000 / 50 = 320 samples (20 ms), times 2 bytes
            // per 16-bit sample, times 2, which is 40 ms of mono audio.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, SAMPLE_RATE / 50 * 2 * 2));
            effects = AudioEffectController.create();
            if (effects != null) {
                // Platform echo cancelling is on only when the WebRTC-based canceller is not in
                // use; noise suppression below follows the same rule.
                effects.setAecEnabled(!WebRtcAudioUtils.useWebRtcBasedAcousticEchoCanceler());
                effects.setNsEnabled(!WebRtcAudioUtils.useWebRtcBasedNoiseSuppressor());
                // The effects bind to this recorder's session id, so they can only be set up after
                // the AudioRecord exists.
                effects.attachToSession(audioRecord.getAudioSessionId());
            }
            audioRecord.startRecording();
            // startRecording can return without an exception yet leave the recorder stopped, so
            // the flag comes from the actual recording state.
            state.started = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (RuntimeException e) {
            AVLogger.e(TAG, "AudioRecord start failed", e);
            state.started = false;
            release();
            // Resources are freed before posting, so a failed start leaves no AudioRecord or
            // effects behind.
            if (sAudioDataLisenter != null) mainHandler.post(new AudioRecordFailTask(state));
            return false;
        }
        // Posted whether or not recording began; the task carries the same state object.
        if (sAudioDataLisenter != null) mainHandler.post(new AudioRecordStateTask(state));
        if (!state.started) {
            release();
            return false;
        }
        keepAlive = true;
        thread = new Thread(this::recordLoop, "AudioRecordThread");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    private void recordLoop() {
        // 320 bytes: 16000 / 100 = 160 samples of 2 bytes each, which is 10 ms.
        byte[] buffer = new byte[SAMPLE_RATE / 100 * 2];
        long blockDue = System.nanoTime();
        while (keepAlive) {
            int n = audioRecord.read(buffer, 0, buffer.length);
            if (n > 0) {
                // one block per 10 ms, as a microphone gives it, also where read() does not block
                blockDue += 10_000_000L;
                // If reads run late, wait is zero or negative, and blocks pass straight through
                // until the schedule catches up.
                long wait = blockDue - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // The same array is reused for the next read, and only its first n bytes are
                // valid.
                engine.onRecvAudioData(buffer, n);
            } else if (n < 0) {
                // A negative count is an AudioRecord error code; the loop ends and leaves the
                // release to stop().
                AVLogger.e(TAG, "AudioRecord.read failed: " + n);
                if (sAudioDataLisenter != null) mainHandler.post(new AudioRecordErrorTask(state));
                break;
            }
        }
    }

    void stop() {
        keepAlive = false;
        if (thread != null) {
            try {
                // Waits at most 500 ms for the loop to finish its current read.
                thread.join(500);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller still sees it.
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        release();
        state.started = false;
    }

    /**
     * Each field is nulled after it is freed, so repeated calls do nothing.
     */
    private void release() {
        if (effects != null) {
            effects.release();
            effects = null;
        }
        if (audioRecord != null) {
            try {
                // stop() throws IllegalStateException on a recorder that never initialized; it is
                // ignored so that release() still runs.
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
    }
}
