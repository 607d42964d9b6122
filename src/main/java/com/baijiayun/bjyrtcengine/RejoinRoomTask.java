/*
 * Runnable that leaves the current room and then joins again with the adapter's saved mRoomInfo.
 */
package com.baijiayun.bjyrtcengine;

class RejoinRoomTask implements Runnable {
    final BJYRtcAdapter adapter;

    RejoinRoomTask(BJYRtcAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.leaveRoom();
        adapter.joinRoom(adapter.mRoomInfo);
    }
}
