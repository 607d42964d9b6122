/*
 * Owns audio routing for a call session. start saves the audio mode, speakerphone and mute state,
 * switches to communication mode, listens for headset and bluetooth broadcasts and picks a route;
 * stop undoes all of this. updateAudioDeviceState rebuilds the set of available devices, picks one
 * by fixed priority, applies it through speakerphone and bluetooth SCO, and reports it to the
 * events callback. The user's choice and the default are stored at any time but only take effect
 * while running. Each call to start needs a matching stop, and repeated calls to either do
 * nothing.
 */
package com.baijiayun.bjyrtcsdk.AppRTCAudio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Routes call audio: a wired headset, then a connected bluetooth headset (when enabled), then the
 * user's choice, then the default device. Headset and bluetooth broadcasts re-run the choice.
 */
public class AppRTCAudioManager2 {
    private static final String TAG = "AppRTCAudioManager2";
    private final Context context;
    private final AudioManager audioManager;
    private final boolean enableBluetooth;
    private AppRTCAudioManager.AudioManagerEvents events;
    private AppRTCAudioManager.AudioDevice defaultAudioDevice = AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
    private AppRTCAudioManager.AudioDevice userSelectedAudioDevice = AppRTCAudioManager.AudioDevice.NONE;
    private AppRTCAudioManager.AudioDevice selectedAudioDevice = AppRTCAudioManager.AudioDevice.NONE;
    private Set<AppRTCAudioManager.AudioDevice> audioDevices = new HashSet<>();
    private boolean running;
    /**
     * Holds the mode from before start, so stop can restore it.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;
    private boolean hasWiredHeadset;
    private boolean hasBluetoothHeadset;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // The plug broadcast's "state" extra is 1 when plugged; any other or missing value
                // counts as unplugged.
                hasWiredHeadset = intent.getIntExtra("state", 0) == 1;
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                hasBluetoothHeadset = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                        == BluetoothProfile.STATE_CONNECTED;
            }
            // Every broadcast, even one with another action, makes the route be chosen again.
            updateAudioDeviceState();
        }
    };

    public AppRTCAudioManager2(Context context, boolean enableBluetooth) {
        this.context = context;
        this.enableBluetooth = enableBluetooth;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Taken as present exactly when the device has the telephony feature.
     */
    private boolean hasEarpiece() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public void setDefaultAudioDevice(AppRTCAudioManager.AudioDevice device) {
        // Without an earpiece, a default of EARPIECE falls back to the speaker.
        if (device == AppRTCAudioManager.AudioDevice.EARPIECE && !hasEarpiece()) {
            device = AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
        }
        defaultAudioDevice = device;
        if (running) updateAudioDeviceState();
    }

    public void selectAudioDevice(AppRTCAudioManager.AudioDevice device) {
        // A device not available now is logged but still stored, so it is chosen once it appears
        // in the available set.
        if (running && !audioDevices.contains(device)) {
            Log.e(TAG, "Can not select " + device + " from available " + audioDevices);
        }
        userSelectedAudioDevice = device;
        if (running) updateAudioDeviceState();
    }

    public AppRTCAudioManager.AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    public Set<AppRTCAudioManager.AudioDevice> getAudioDevices() {
        // Returns an unmodifiable copy, so later updates don't change a set a caller already
        // holds.
        return Collections.unmodifiableSet(new HashSet<>(audioDevices));
    }

    public void start(AppRTCAudioManager.AudioManagerEvents audioManagerEvents) {
        // A second start is ignored, so the saved audio state is never overwritten with state this
        // object set itself.
        if (running) return;
        events = audioManagerEvents;
        running = true;
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();
        hasWiredHeadset = audioManager.isWiredHeadsetOn();
        // Communication mode is set and the mic unmuted only after the previous values are saved.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        if (enableBluetooth) {
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Without bluetooth permission the query throws SecurityException, and the headset
            // then counts as absent.
            try {
                hasBluetoothHeadset = adapter != null
                        && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
            } catch (SecurityException e) {
                hasBluetoothHeadset = false;
            }
        }
        // The receiver is registered before the first route is chosen, so a headset change after
        // this point also re-runs the choice.
        context.registerReceiver(receiver, filter);
        updateAudioDeviceState();
    }

    public void stop() {
        // Stop without a running start does nothing, so unregisterReceiver is never called for a
        // receiver that isn't registered.
        if (!running) return;
        running = false;
        context.unregisterReceiver(receiver);
        if (audioManager.isBluetoothScoOn()) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }
        // The speakerphone, mute and mode values saved in start are put back after any SCO link
        // has been ended.
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        selectedAudioDevice = AppRTCAudioManager.AudioDevice.NONE;
        // Clearing the callback means nothing is reported after stop.
        events = null;
    }

    public void setMicrophoneMute(boolean on) {
        // The mic mute setting is changed only when it differs from the current one.
        if (audioManager.isMicrophoneMute() != on) {
            audioManager.setMicrophoneMute(on);
        }
    }

    private void setAudioDeviceInternal(AppRTCAudioManager.AudioDevice device) {
        boolean sco = device == AppRTCAudioManager.AudioDevice.BLUETOOTH;
        // SCO is started or stopped only on a change, so selecting bluetooth twice doesn't restart
        // the link.
        if (sco != audioManager.isBluetoothScoOn()) {
            if (sco) audioManager.startBluetoothSco();
            else audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(sco);
        }
        // Speakerphone is on only for SPEAKER_PHONE; earpiece, wired and bluetooth all turn it
        // off.
        audioManager.setSpeakerphoneOn(device == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        selectedAudioDevice = device;
    }

    void updateAudioDeviceState() {
        Set<AppRTCAudioManager.AudioDevice> newDevices = new HashSet<>();
        // Bluetooth is listed only when enabled at construction and a headset is connected.
        if (hasBluetoothHeadset && enableBluetooth) newDevices.add(AppRTCAudioManager.AudioDevice.BLUETOOTH);
        // A wired headset replaces the speaker and earpiece in the set; without one, both are
        // listed if the earpiece exists.
        if (hasWiredHeadset) {
            newDevices.add(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
        } else {
            newDevices.add(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
            if (hasEarpiece()) newDevices.add(AppRTCAudioManager.AudioDevice.EARPIECE);
        }
        // Sets are compared by content, so a rebuild that gives the same devices counts as
        // unchanged.
        boolean listChanged = !audioDevices.equals(newDevices);
        audioDevices = newDevices;

        AppRTCAudioManager.AudioDevice newDevice;
        // Priority: wired, then bluetooth, then the user's choice, then the default, then the
        // speaker. Example: no wired headset, no bluetooth, user chose EARPIECE on a phone: the
        // set is {SPEAKER_PHONE, EARPIECE} and EARPIECE wins.
        if (newDevices.contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
            newDevice = AppRTCAudioManager.AudioDevice.WIRED_HEADSET;
        } else if (newDevices.contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
            newDevice = AppRTCAudioManager.AudioDevice.BLUETOOTH;
        } else if (newDevices.contains(userSelectedAudioDevice)) {
            newDevice = userSelectedAudioDevice;
        } else {
            // The speaker is the last fallback, used when the default isn't in the set, for
            // example an EARPIECE default while a wired headset is plugged.
            newDevice = newDevices.contains(defaultAudioDevice) ? defaultAudioDevice : AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
        }
        // The route is applied and reported when either the chosen device or the available set
        // changes; otherwise nothing is done.
        if (newDevice != selectedAudioDevice || listChanged) {
            setAudioDeviceInternal(newDevice);
            Log.d(TAG, "New device status: available=" + audioDevices + ", selected=" + newDevice);
            if (events != null) {
                events.onAudioDeviceChanged(selectedAudioDevice, getAudioDevices());
            }
        }
    }
}
