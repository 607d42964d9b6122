// Stand-in for the WebRTC Android library (org.webrtc.voiceengine, native code): only the members the project calls.
package org.webrtc.voiceengine;

public class WebRtcAudioManager {
    private static boolean blacklistDeviceForOpenSLESUsage;

    public static synchronized void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
        blacklistDeviceForOpenSLESUsage = enable;
    }
}
