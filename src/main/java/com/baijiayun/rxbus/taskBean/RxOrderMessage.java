/*
 * An immutable bus event. Its constructor takes the action before the message type, the reverse of
 * RxMessageBean, so check the argument order when building one.
 */
package com.baijiayun.rxbus.taskBean;

/**
 * Order event: an action (333 paid, 444 changed), a message type and the shop type (5 VIP).
 */
public class RxOrderMessage {
    private final int actionType;
    private final int messageType;
    private final int shopType;

    public RxOrderMessage(int actionType, int messageType, int shopType) {
        this.actionType = actionType;
        this.messageType = messageType;
        this.shopType = shopType;
    }

    public int getActionType() {
        return actionType;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getShopType() {
        return shopType;
    }
}
