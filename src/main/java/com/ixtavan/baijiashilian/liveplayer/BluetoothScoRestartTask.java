/*
 * Runnable that restarts the Bluetooth SCO link on the player's AudioManager, routes audio to SCO
 * with the speaker off, then sets audio mode 4.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.util.Log;

class BluetoothScoRestartTask implements Runnable {

    final BluetoothStateReceiver receiver;

    BluetoothScoRestartTask(BluetoothStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Stopping before starting makes this a restart of the SCO connection rather than a second
        // start.
        receiver.player.audioManager.stopBluetoothSco();
        receiver.player.audioManager.startBluetoothSco();
        receiver.player.audioManager.setBluetoothScoOn(true);
        receiver.player.audioManager.setSpeakerphoneOn(false);
        receiver.player.audioManager.setMode(4);
        Log.d(LivePlayer.TAG, "onReceive: bluetooth setMode");
    }
}
