/*
 * A join or leave signal carrying the user's id; the id stays 0 until setUserId is called.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

/** A user joining or leaving, with the user's id. */
public class UserSignal extends SignalMessage {
    private long userId;

    public UserSignal(String json, int time, String key) {
        super(json, time, key);
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
