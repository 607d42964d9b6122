/*
 * Decides whether the platform acoustic echo canceler and noise suppressor may be used, and
 * attaches them to an audio session. Static checks combine four things: effect availability from a
 * cached AudioEffect.queryEffects result, the WebRtc software-processing choice, a per-model or
 * explicit switch from WebRtcAudioUtils, and exclusion of two listed implementation UUIDs. An
 * instance from create holds the requested on/off flags. setAecEnabled and setNsEnabled change
 * those flags before attachToSession applies them, and release frees the effects so the instance
 * can attach again.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.annotation.TargetApi;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import java.util.UUID;

class AudioEffectController {

    // Built-in effect implementations that are excluded from use.
    private static final UUID aecImplementationUuid = UUID.fromString("bb392ec0-8d4d-11e0-a896-0002a5d5c51b");
    private static final UUID nsImplementationUuid = UUID.fromString("c06c8400-8e06-11e0-9cb6-0002a5d5c51b");
    /**
     * Filled on the first getEffects call and reused afterwards; if queryEffects returns null, the
     * next call queries again.
     */
    private static AudioEffect.Descriptor[] effectDescriptors = null;

    private AcousticEchoCanceler acousticEchoCanceler = null;
    private NoiseSuppressor noiseSuppressor = null;
    /**
     * Starts true. It is forced to false when AEC is unsupported, and it is read when
     * attachToSession creates the canceler.
     */
    private boolean aecEnabled = true;
    private boolean nsEnabled = true;

    private AudioEffectController() {
    }

    /**
     * All four conditions must hold: the effect type exists, WebRtc's own AEC is not chosen, the
     * device is not blacklisted, and the excluded implementation is not installed.
     */
    public static boolean isAecSupported() {
        return isAecEffectAvailable() && !WebRtcAudioUtils.useWebRtcBasedAcousticEchoCanceler() && !isAecBlacklisted()
                && !isAecExcludedByUuid();
    }

    public static boolean isNsSupported() {
        return isNsEffectAvailable() && !WebRtcAudioUtils.useWebRtcBasedNoiseSuppressor() && !isNsBlacklisted()
                && !isNsExcludedByUuid();
    }

    /**
     * Returns null below Jelly Bean, so callers must check before use.
     */
    static AudioEffectController create() {
        if (!WebRtcAudioUtils.runningOnJellyBeanOrHigher()) {
            return null;
        }
        return new AudioEffectController();
    }

    /**
     * An explicit effects setting overrides the model list. For example, if isSetEffects is true
     * and getAECEffect is false, AEC counts as blacklisted whatever the model.
     */
    public static boolean isAecBlacklisted() {
        if (WebRtcAudioUtils.isSetEffects()) {
            return !WebRtcAudioUtils.getAECEffect();
        } else {
            return WebRtcAudioUtils.getBlackListedModelsForAecUsage().contains(Build.MODEL);
        }
    }

    public static boolean isAecEffectAvailable() {
        return WebRtcAudioUtils.runningOnJellyBeanOrHigher() && isAecTypeAvailable();
    }

    public static boolean isNsBlacklisted() {
        if (WebRtcAudioUtils.isSetEffects()) {
            return !WebRtcAudioUtils.getNSEffect();
        } else {
            return WebRtcAudioUtils.getBlackListedModelsForNsUsage().contains(Build.MODEL);
        }
    }

    public static boolean isNsEffectAvailable() {
        return WebRtcAudioUtils.runningOnJellyBeanOrHigher() && isNsTypeAvailable();
    }

    private static AudioEffect.Descriptor[] getEffects() {
        if (effectDescriptors != null) {
            return effectDescriptors;
        }

        effectDescriptors = AudioEffect.queryEffects();
        return effectDescriptors;
    }

    @TargetApi(18)
    private static boolean isAecTypeAvailable() {
        return isEffectTypeAvailable(AudioEffect.EFFECT_TYPE_AEC);
    }

    @TargetApi(18)
    private static boolean isAecExcludedByUuid() {
        AudioEffect.Descriptor[] effects = getEffects();
        // Matches only when both the effect type and the implementation UUID agree, so another AEC
        // implementation on the device does not count.
        for (AudioEffect.Descriptor d : effects) {
            if (d.type.equals(AudioEffect.EFFECT_TYPE_AEC) && d.uuid.equals(aecImplementationUuid)) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(18)
    private static boolean isNsTypeAvailable() {
        return isEffectTypeAvailable(AudioEffect.EFFECT_TYPE_NS);
    }

    @TargetApi(18)
    private static boolean isNsExcludedByUuid() {
        AudioEffect.Descriptor[] effects = getEffects();
        for (AudioEffect.Descriptor d : effects) {
            if (d.type.equals(AudioEffect.EFFECT_TYPE_NS) && d.uuid.equals(nsImplementationUuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Can be called repeatedly. Nulling the fields lets a later attachToSession pass its
     * preconditions.
     */
    public void release() {
        if (acousticEchoCanceler != null) {
            acousticEchoCanceler.release();
            acousticEchoCanceler = null;
        }
        if (noiseSuppressor != null) {
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
    }

    private static void checkCondition(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * Returns false and clears the flag on unsupported devices. Once a canceler exists, a change
     * of value is refused because it was already applied at attach. Example: attached with true,
     * setAecEnabled(false) returns false and the flag stays true, while setAecEnabled(true)
     * returns true.
     */
    public boolean setAecEnabled(boolean enable) {
        if (!isAecSupported()) {
            aecEnabled = false;
            return false;
        }

        if (acousticEchoCanceler != null && enable != aecEnabled) {
            return false;
        }

        aecEnabled = enable;
        return true;
    }

    public boolean setNsEnabled(boolean enable) {
        if (!isNsSupported()) {
            nsEnabled = false;
            return false;
        }

        if (noiseSuppressor != null && enable != nsEnabled) {
            return false;
        }

        nsEnabled = enable;
        return true;
    }

    /**
     * Precondition: no effects are attached, meaning right after create or after release;
     * otherwise checkCondition throws AssertionError.
     */
    public void attachToSession(int audioSession) {
        checkCondition(acousticEchoCanceler == null);
        checkCondition(noiseSuppressor == null);

        if (isAecEffectAvailable()) {
            acousticEchoCanceler = AcousticEchoCanceler.create(audioSession);
            if (acousticEchoCanceler != null) {
                acousticEchoCanceler.getEnabled();
                // On a blacklisted or excluded device the effect is still created when available,
                // but it is left disabled.
                boolean enable = aecEnabled && isAecSupported();
                acousticEchoCanceler.setEnabled(enable);
            }
        }

        if (isNsEffectAvailable()) {
            noiseSuppressor = NoiseSuppressor.create(audioSession);
            if (noiseSuppressor != null) {
                noiseSuppressor.getEnabled();
                boolean enable = nsEnabled && isNsSupported();
                noiseSuppressor.setEnabled(enable);
            }
        }
    }

    /**
     * Returns false when the effect query yields null, instead of looping over it.
     */
    private static boolean isEffectTypeAvailable(UUID effectType) {
        AudioEffect.Descriptor[] effects = getEffects();
        if (effects == null) {
            return false;
        }
        for (AudioEffect.Descriptor d : effects) {
            if (d.type.equals(effectType)) {
                return true;
            }
        }
        return false;
    }
}
