/*
 * RxJava Consumer that casts each item to Long and calls handleTick on the held ChatServerImpl,
 * ignoring the tick's value.
 */
package com.baijiayun.livecore.network;

import io.reactivex.functions.Consumer;

class LongTickConsumer implements Consumer {
    final ChatServerImpl sender;

    LongTickConsumer(ChatServerImpl heartbeatSender) {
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
