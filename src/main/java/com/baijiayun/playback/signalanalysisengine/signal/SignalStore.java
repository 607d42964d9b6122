/*
 * Base of the stores that claim signals by message type while a file is read and later answer
 * time-window queries.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.google.gson.JsonObject;

import java.util.List;

/** Keeps the signals of some message types, in time order. */
public abstract class SignalStore {
    public abstract void clear();

    /** Takes the signal if its type belongs here; false leaves it to another store. */
    public abstract boolean doSelector(String key, int time, JsonObject jsonObject);

    /** The signals with from < time <= to. */
    public abstract List<? extends SignalMessage> slice(int from, int to);
}
