package com.baijiayun.livecore.network;

import io.reactivex.functions.Consumer;

/**
 * Timer callback that triggers one heartbeat per tick; the tick value itself is unused.
 */
class LongTickConsumer implements Consumer {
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
