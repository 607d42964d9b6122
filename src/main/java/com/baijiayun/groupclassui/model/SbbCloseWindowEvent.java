/*
 * Names the layer whose small blackboard window should close, plus a flag for broadcasting the
 * close; both fields are public and mutable.
 */
package com.baijiayun.groupclassui.model;

/**
 * Asks to close the small blackboard window of a layer, and whether to tell the others.
 */
public class SbbCloseWindowEvent {
    public String layer;
    public boolean shouldSendBroadcast;

    public SbbCloseWindowEvent(String layer, boolean shouldSendBroadcast) {
        this.layer = layer;
        this.shouldSendBroadcast = shouldSendBroadcast;
    }
}
