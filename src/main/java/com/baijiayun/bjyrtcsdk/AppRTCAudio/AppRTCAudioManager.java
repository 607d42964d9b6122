/*
 * Names the audio routes and the callback that reports the chosen route and the set of available
 * routes.
 */
package com.baijiayun.bjyrtcsdk.AppRTCAudio;

import java.util.Set;

/** Audio routes and the event sent when the route or the set of routes changes. */
public class AppRTCAudioManager {
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }
}
