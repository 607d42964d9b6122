/*
 * Detaches click handling from the source view when the Rx subscription is cancelled.
 */
package com.baijiayun.playback.util;

import io.reactivex.functions.Cancellable;

class ViewClickCancellable implements Cancellable {
    final LPRxUtils.ViewClickSource source;

    ViewClickCancellable(LPRxUtils.ViewClickSource source) {
        this.source = source;
    }

    @Override
    public void cancel() {
        // Clears any click listener on the view, not only the one this source installed.
        source.view.setOnClickListener(null);
    }
}
