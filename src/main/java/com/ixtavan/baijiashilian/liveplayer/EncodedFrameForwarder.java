/*
 * Passes each encoded video packet to the native engine, with its byte count from buffer.limit()
 * and the player's black-frame flag; packets that arrive while the engine is null are dropped.
 */
package com.ixtavan.baijiashilian.liveplayer;

import java.nio.ByteBuffer;

class EncodedFrameForwarder implements VideoCapturerAndroid.OnFrameEncodeCompleteCallback {

    final LivePlayer player;

    EncodedFrameForwarder(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void onFrameEncodeComplete(ByteBuffer buffer, long timeStamp, int frameType, int type) {
        if (player.engine != null) {
            player.engine.onRecvVideoCapturedPacket(buffer, buffer.limit(), timeStamp, frameType, type, player.isSendBlackFrame);
        }
    }
}
