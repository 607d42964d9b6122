package com.baijiayun.livecore.network;

import h.b.d.g_2;

/**
 * Timer callback that triggers one heartbeat per tick; the tick value itself is unused.
 */
class LongTickConsumer implements g_2 {
    final HeartbeatSender sender;

    LongTickConsumer(HeartbeatSender heartbeatSender) {
        sender = heartbeatSender;
    }

    public void onTick(Long tick) {
        sender.handleTick();
    }

    @Override
    public void accept(Object object) {
        onTick((Long) object);
    }
}
