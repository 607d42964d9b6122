/*
 * Holds process-wide audio effect choices in static fields, each read and written under the class
 * lock, so the recorder and the settings code see consistent values. The flags default to false,
 * so platform effects are used until a setter changes them. setEffects also records that server
 * values were given. The model lists are exposed as fixed-size List views of their arrays.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

/** Audio effect settings of the player: platform or own echo cancelling / noise suppression. */
final class WebRtcAudioUtils {
    private static final String[] BLACKLISTED_AEC_MODELS = {"D6503", "ONE A2005", "MotoG3"};
    private static final String[] BLACKLISTED_NS_MODELS = {"Nexus 10", "Nexus 9", "ONE A2005"};
    private static boolean useWebRtcBasedAcousticEchoCanceler;
    private static boolean useWebRtcBasedNoiseSuppressor;
    /**
     * Stays false until setEffects is called; nothing here sets it back.
     */
    private static boolean setEffects;
    private static boolean aecEffect;
    private static boolean nsEffect;

    private WebRtcAudioUtils() {
    }

    static boolean runningOnJellyBeanOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    static synchronized boolean useWebRtcBasedAcousticEchoCanceler() {
        return useWebRtcBasedAcousticEchoCanceler;
    }

    static synchronized boolean useWebRtcBasedNoiseSuppressor() {
        return useWebRtcBasedNoiseSuppressor;
    }

    static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        useWebRtcBasedAcousticEchoCanceler = enable;
    }

    /** The effects chosen by the server's parameters, instead of the model lists. */
    static synchronized void setEffects(boolean aec, boolean ns) {
        setEffects = true;
        aecEffect = aec;
        nsEffect = ns;
    }

    static synchronized boolean isSetEffects() {
        return setEffects;
    }

    static synchronized boolean getAECEffect() {
        return aecEffect;
    }

    static synchronized boolean getNSEffect() {
        return nsEffect;
    }

    static List<String> getBlackListedModelsForAecUsage() {
        // Arrays.asList gives a fixed-size view, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(BLACKLISTED_AEC_MODELS);
    }

    static List<String> getBlackListedModelsForNsUsage() {
        return Arrays.asList(BLACKLISTED_NS_MODELS);
    }
}
