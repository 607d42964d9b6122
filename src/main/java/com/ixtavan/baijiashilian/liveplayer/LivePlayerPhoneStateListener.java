/*
 * Mutes the player's audio output while the phone state is anything but hang-up. On hang-up it
 * unmutes and turns the loudspeaker on only when neither a wired headset nor Bluetooth A2DP is
 * connected.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.util.Log;

import com.ixtavan.baijiashilian.liveplayer.tools.RtcPhoneListener;

class LivePlayerPhoneStateListener implements RtcPhoneListener.PhoneStateListener {

    final LivePlayer player;

    LivePlayerPhoneStateListener(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void onPhoneStateChanged(RtcPhoneListener.PHONESTATE state) {
        Log.d(LivePlayer.TAG, "phone state changed:" + state.name());
        // Every state value other than PHONE_STATE_HANGUP takes the mute branch.
        if (state == RtcPhoneListener.PHONESTATE.PHONE_STATE_HANGUP) {
            Log.d(LivePlayer.TAG, "phone hang up.");
            player.setOutputMute(false);
            // With a wired headset plugged in the speakerphone is turned off, so sound stays in
            // the headset; with nothing connected it is turned on.
            if (!player.audioManager.isWiredHeadsetOn() && !player.audioManager.isBluetoothA2dpOn()) {
                player.audioManager.setSpeakerphoneOn(true);
            } else {
                player.audioManager.setSpeakerphoneOn(false);
            }
        } else {
            Log.d(LivePlayer.TAG, "phone is calling.");
            player.setOutputMute(true);
        }
    }
}
