/*
 * Passes each dispatcher callback on to whatever listener is currently set on the owning engine.
 * It swaps the null engine argument the dispatcher sends for that engine. The field is read on
 * every call, so a listener set after open() still gets later results.
 */
package com.baijiayun.playback.signalanalysisengine;

import com.baijiayun.playback.signalanalysisengine.signal.SignalMessage;

import java.util.List;

class EngineListenerAdapter implements SAEngine.OnSignalListener {
    final SAEngine engine;

    EngineListenerAdapter(SAEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onSignalRecv(SAEngine engine, List<? extends SignalMessage> messages) {
        if (this.engine.listener != null) {
            this.engine.listener.onSignalRecv(this.engine, messages);
        }
    }

    @Override
    public void onSignalRecv(SAEngine engine, List<? extends SignalMessage> messages, String tag) {
        if (this.engine.listener != null) {
            this.engine.listener.onSignalRecv(this.engine, messages, tag);
        }
    }
}
