/*
 * An immutable bus event whose three values are fixed in the constructor; extras is a plain string
 * that the constructor does not check, so it may be null.
 */
package com.baijiayun.rxbus.taskBean;

/**
 * Message event: a message type (3301 notice state, 3401 order list changed), an action and extras.
 */
public class RxMessageBean {
    private final int messageType;
    private final int actionType;
    private final String extras;

    public RxMessageBean(int messageType, int actionType, String extras) {
        this.messageType = messageType;
        this.actionType = actionType;
        this.extras = extras;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getActionType() {
        return actionType;
    }

    public String getExtras() {
        return extras;
    }
}
