/*
 * Data channel observer whose three callbacks ignore buffered-amount changes, state changes and
 * incoming messages; the publisher passed in is only stored.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import org.webrtc.DataChannel;

class NoOpDataChannelObserver implements DataChannel.Observer {

    final Publisher publisher;

    NoOpDataChannelObserver(Publisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void onBufferedAmountChange(long l) {

    }

    @Override
    public void onStateChange() {

    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {

    }
}
