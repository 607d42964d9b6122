// Stand-in for the WebRTC Android library (org.webrtc.audio, native code): only the members the project calls.
package org.webrtc.audio;

import android.content.Context;
import android.media.AudioManager;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public static class Builder {
        private final Context context;
        private boolean useHardwareAcousticEchoCanceler;
        private boolean useHardwareNoiseSuppressor;
        private AudioRecordErrorCallback audioRecordErrorCallback;
        private AudioTrackErrorCallback audioTrackErrorCallback;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            useHardwareAcousticEchoCanceler = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            useHardwareNoiseSuppressor = use;
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            audioRecordErrorCallback = callback;
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            audioTrackErrorCallback = callback;
            return this;
        }

        /**
         * The hardware echo-canceller and noise-suppressor choices are not passed on, while the
         * library's module uses them to turn on the platform effects.
         */
        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(context, audioRecordErrorCallback, audioTrackErrorCallback);
        }
    }

    private final AudioManager audioManager;
    final AudioRecordErrorCallback audioRecordErrorCallback;
    final AudioTrackErrorCallback audioTrackErrorCallback;

    private JavaAudioDeviceModule(Context context, AudioRecordErrorCallback record, AudioTrackErrorCallback track) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.audioRecordErrorCallback = record;
        this.audioTrackErrorCallback = track;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Empty here, while the library's release frees the native module.
     */
    public void release() {
    }
}
