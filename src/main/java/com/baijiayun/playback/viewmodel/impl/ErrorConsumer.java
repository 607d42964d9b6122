/*
 * Prints the stack trace of each error it receives; the stored events field is not read.
 */
package com.baijiayun.playback.viewmodel.impl;

import io.reactivex.functions.Consumer;

class ErrorConsumer implements Consumer<Throwable> {
    final RoomEventSubjects events;

    ErrorConsumer(RoomEventSubjects events) {
        this.events = events;
    }

    @Override
    public void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
