/*
 * Turns view clicks into Rx events by emitting the source view's id to a single emitter.
 */
package com.baijiayun.playback.util;

import android.view.View;

import io.reactivex.ObservableEmitter;

class ViewClickListener implements View.OnClickListener {
    final LPRxUtils.ViewClickSource source;
    final ObservableEmitter emitter;

    ViewClickListener(LPRxUtils.ViewClickSource source, ObservableEmitter emitter) {
        this.source = source;
        this.emitter = emitter;
    }

    @Override
    public void onClick(View v) {
        // Skipping disposed emitters stops clicks after unsubscribe from reaching downstream. The
        // emitted value is the source view's id, not the clicked view passed in.
        if (!emitter.isDisposed()) {
            emitter.onNext(source.view.getId());
        }
    }
}
