// Stand-in for the WebRTC Android library (org.webrtc.voiceengine, native code): only the members the project calls.
package org.webrtc.voiceengine;

public class WebRtcAudioTrack {
    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public interface ErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    private static ErrorCallback errorCallback;

    public static void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }
}
